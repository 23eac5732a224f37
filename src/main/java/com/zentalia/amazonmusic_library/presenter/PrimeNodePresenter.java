/*
 * Loads navigation pages through PrimeModel, by path, by search key or from JSON already held in a
 * NodeInfo, and turns each response into a NodeInfo list for an INodeView. Each route ends in
 * ParseResult, which calls GetItemNodes to fill the inherited tables. ParseResult then resolves
 * every item id through its description, summary, playable and track definition to set child,
 * play, purchase and type flags. Loading is shown before first-page and search requests, and
 * hideLoading is called on every outcome. A token refresh either reloads the page, hides the error
 * view or opens login.
 */
package com.zentalia.amazonmusic_library.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zentalia.amazonmusic_library.bean.ItemDescription;
import com.zentalia.amazonmusic_library.bean.NavigationNodeSummary;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.amazonmusic_library.bean.PlayableBean;
import com.zentalia.amazonmusic_library.bean.TrackDefintionInfo;
import com.zentalia.amazonmusic_library.model.OnGetDataListener;
import com.zentalia.amazonmusic_library.model.OnGetResultListener;
import com.zentalia.amazonmusic_library.model.prime.PrimeModel;
import com.zentalia.amazonmusic_library.presenter.iPresenter.IOneLevelPresenter;
import com.zentalia.amazonmusic_library.utils.Constants;
import com.zentalia.amazonmusic_library.utils.NodeType;
import com.zentalia.amazonmusic_library.utils.ToolUtils;
import com.zentalia.amazonmusic_library.view.INodeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 功能描述 接口请求数据
 */

public class PrimeNodePresenter extends BasePresenter implements IOneLevelPresenter {
    /**
     * Receives loading, error, buy-dialog and data callbacks from every request.
     */
    private INodeView oneLevelView;
    private PrimeModel primeModel;
    private Context context;

    public PrimeNodePresenter(Context context, INodeView oneLevelView) {
        this.context=context;
        this.oneLevelView = oneLevelView;
        this.primeModel = new PrimeModel(context);
    }

    /***
     *  加载一级目录
     */
    @Override
    public void getNodeData(String path_url, String nextpage_path) {
        // A paging request puts nextpage_path just before the query string and shows no loading.
        // For example, "songs?x=1" with "/p2" becomes "songs/p2?x=1". Without a '?' the path is
        // simply appended. A null or empty nextpage_path means a first page, which shows loading.
        if(nextpage_path!=null&&!nextpage_path.equals(""))
        {
            if(path_url.contains("?")){
                StringBuffer stringBuffer = new StringBuffer(path_url);
                path_url=stringBuffer.insert(stringBuffer.indexOf("?"), nextpage_path).toString();
                Log.d("NodeFragment","   path_url11="+path_url);
            }else
                path_url=path_url+nextpage_path;
        }else {
            oneLevelView.showLoading();
        }
        Log.d("NodeFragment","   path_url_f="+path_url);
        // Final copy for the callback; it becomes the current URL of every parsed node.
        final String path_url_f=path_url;
        primeModel.getPrimeNodeData(path_url, new OnGetResultListener() {

            @Override
            public void onSuccess(String result) {
                // hideLoading sits in finally so the indicator clears whether parsing succeeds or
                // throws.
                try {
                    ParseResult(path_url_f,result,null,nextpage_path);
                } catch (JSONException e) {
                    e.printStackTrace();
                    oneLevelView.showErrorView();
                }finally {
                    oneLevelView.hideLoading();
                }
            }

            @Override
            public void onNeedBuy(String description) {
                oneLevelView.showBuyDialog(description);
                oneLevelView.hideLoading();

            }

            @Override
            public void onError(Exception e, int code) {
                oneLevelView.hideLoading();
                oneLevelView.showErrorView();
            }
        });

    }

    /***
     *  加载二级目录
     */
    @Override
    public void getNodeData(String path_url, String navigationlab, String nextpage_path) {
        // Same flow as the one-level version, except that navigationlab names the node to pick
        // from navigationNodeDescriptions instead of the response's "result" key.
        Log.d("NodeFragment","   path_url="+path_url);
        if(nextpage_path!=null&&!nextpage_path.equals(""))
        {
            if(path_url.contains("?")){
                StringBuffer stringBuffer = new StringBuffer(path_url);
                path_url=stringBuffer.insert(stringBuffer.indexOf("?"), nextpage_path).toString();
                Log.d("NodeFragment","   path_url11="+path_url);
            }else
                path_url=path_url+nextpage_path;
        }else {
            oneLevelView.showLoading();
        }
        Log.d("NodeFragment","   path_url_f="+path_url);
        final String path_url_f=path_url;
        primeModel.getPrimeNodeData(path_url, new OnGetResultListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    ParseResult(path_url_f,result,navigationlab,nextpage_path);
                } catch (JSONException e) {
                    e.printStackTrace();
                    oneLevelView.showErrorView();
                }finally {
                    oneLevelView.hideLoading();
                }
            }

            @Override
            public void onNeedBuy(String description) {
                oneLevelView.showBuyDialog(description);
                oneLevelView.hideLoading();

            }

            @Override
            public void onError(Exception e, int code) {
                oneLevelView.hideLoading();
                oneLevelView.showErrorView();
            }
        });

    }

    /***
     *  搜索
     */
    @Override
    public void getNodeDataBySearch(final String searchKey) {
        // Search always counts as a first page, so it always shows loading and passes an empty
        // nextpage_path.
        oneLevelView.showLoading();
        primeModel.getNodeDataBySearch(searchKey, new OnGetResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Results are tagged with the fixed URL "search/". The keyword query is stored
                    // only after parsing succeeds; for example, key "jazz" gives "?keywords=jazz".
                    ParseResult("search/",result,null,"");
                    Constants.KEYWORDS="?keywords="+searchKey;
                } catch (JSONException e) {
                    e.printStackTrace();
                    oneLevelView.showErrorView();
                }finally {
                    oneLevelView.hideLoading();
                }
            }

            @Override
            public void onNeedBuy(String description) {
                oneLevelView.showBuyDialog(description);
                oneLevelView.hideLoading();
            }

            @Override
            public void onError(Exception e, int httpCode) {
                oneLevelView.hideLoading();
                oneLevelView.showErrorView();
            }
        });
    }

    /**
     * Parses the JSON carried by the NodeInfo without a network call. Its description, with '#'
     * removed, selects the child node inside that same response. This reads the localData that
     * ParseResult keeps for local nodes.
     */
    @Override
    public void getNodeDataByLocal(NodeInfo nodeInfo) {
        oneLevelView.showLoading();
        String navgation_lab=nodeInfo.getDescription().replace("#","");
        Log.d("TwoLevelActivity","   navgation_lab="+navgation_lab+"localData="+nodeInfo.getLocalData());
        try {
            ParseResult(nodeInfo.getCurrentUrl(),nodeInfo.getLocalData(),navgation_lab,"");
        } catch (JSONException e) {
            e.printStackTrace();
            oneLevelView.showErrorView();
        }finally {
            oneLevelView.hideLoading();
        }

    }

    /**
     * 解析数据
     * @param path_url
     * @param localData
     * @throws JSONException
     */
    private void ParseResult(String path_url,String localData,String navgation_lab,String nextpage_path) throws JSONException {
        // Fills items, the lookup tables and the paging fields; each item id is resolved through
        // them below.
        GetItemNodes(localData,navgation_lab);
        List<NodeInfo> nodeInfos=new ArrayList<>();
        NodeInfo nodeInfo;
        Log.d("TwoLevelActivity","   items="+items.length());
        for (int i = 0; i < items.length(); i++) {
            nodeInfo=new NodeInfo();
            ItemDescription itemDescription =getitemDescription(items.getString(i));
            NavigationNodeSummary nodeSummary;
            String description = "";
            // An item has a child only if it names a summary whose description is non-null.
            if (itemDescription.getNavigationNodeSummary() == null||itemDescription.getNavigationNodeSummary().equals("") ) {
                nodeInfo.setHavChild(false);
            } else {
                nodeSummary = getNavigationNodeSummary(itemDescription.getNavigationNodeSummary());
                if (nodeSummary.getDescription() != null) {
                    description = nodeSummary.getDescription();
                    nodeInfo.setHavChild(true);
                    // A description containing '/' or '?' is a path to request. Anything else is a
                    // node key inside this same response, so the raw JSON is kept for
                    // getNodeDataByLocal.
                    if(description.contains("/")||description.contains("?"))
                    {
                        nodeInfo.setLocalNode(false);
                    }else {
                        nodeInfo.setLocalNode(true);
                        nodeInfo.setLocalData(localData);
                    }

                } else {
                    description = "";
                    nodeInfo.setHavChild(false);
                }
            }

            // Reset per item; purchase is needed only when a resolved track definition has no
            // audio.
            nodeInfo.setNeedBuy(false);
            String imageUrl = null;
            if (itemDescription.getPlayable() == null) {
                nodeInfo.setPlayNode(false);

            } else {
                Log.d("TwoLevelActivity","   itemDescription.getPlayable().toString()="+itemDescription.getPlayable().toString());
                PlayableBean playableBean = getPlayable(itemDescription.getPlayable().toString());
                if(playableBean !=null){
                    Log.d("TwoLevelActivity","   playableBean.getSelf()="+playableBean.getSelf());
                    // The natural track pointer's chunk is stored as the playable reference.
                    nodeInfo.setPlayableself(playableBean.getNaturalTrackPointer().getChunk());
                    if (playableBean.getTrackDefinition() != null) {
                        TrackDefintionInfo trackDefintionInfo = getTrackDefintionInfo(playableBean.getTrackDefinition().toString());
                        if (trackDefintionInfo != null) {
                            if (trackDefintionInfo.getAudio() == null) {
                                nodeInfo.setNeedBuy(true);
                            }
                            if (trackDefintionInfo.getError() != null) {
                                // The error value is turned into text and resolved to its
                                // explanation through generalErrorReports.
                                nodeInfo.setExplanation(getExplanation(trackDefintionInfo.getError()+""));
                            }
                            if (trackDefintionInfo.getImage() != null)
                                imageUrl = trackDefintionInfo.getImage().getUri();
                        }
                    }
                }

                nodeInfo.setPlayNode(true);
            }
            // The item's own image, when present, overrides the track definition's image.
            if (itemDescription.getImage() != null)
                imageUrl = itemDescription.getImage().getUri();

            if(imageUrl!=null)
                nodeInfo.setImgUrl(imageUrl);
            if(itemDescription.getSubtitle()==null)
                nodeInfo.setSubtitle("");
            else
                nodeInfo.setSubtitle(itemDescription.getSubtitle().toString());
            // The first type comes from the flags. Child plus playable gives SongSet. Playable
            // alone gives SongList, or SongStation when the response had no trackDefinitions
            // table. Everything else becomes ListNode.
            if (nodeInfo.isHavChild()&&nodeInfo.isPlayNode()) {
                nodeInfo.setNodeType(NodeType.SongSet);
            }else if (!nodeInfo.isHavChild()&&nodeInfo.isPlayNode())//有播放没链接
            {
                if (trackDefinitions==null)
                    nodeInfo.setNodeType(NodeType.SongStation);
                else
                    nodeInfo.setNodeType(NodeType.SongList);
            }else if (nodeInfo.isHavChild()&&!nodeInfo.isPlayNode())//没播放有链接
            {
                nodeInfo.setNodeType(NodeType.ListNode);

            }else {
                nodeInfo.setNodeType(NodeType.ListNode);
            }
            // 歌曲搜索结果
            if (items.getString(i).contains("tracks_search_item")) {
                // The id substring checks that follow run in order and later matches win. For
                // example, an id with "library_tracks_search_item_" also contains
                // "tracks_search_item" and ends up as library_tracks_search.
                nodeInfo.setNodeType(NodeType.Songs);
            }
            if (items.getString(i).contains("search_see_more")) {
                nodeInfo.setNodeType(NodeType.see_more);
            }

            // 歌曲搜索结果(个人媒体库)
            if (items.getString(i).contains("library_tracks_search_item_")) {
                nodeInfo.setNodeType(NodeType.library_tracks_search);
            }else if (items.getString(i).contains("catalog_tracks_search_item_")) { // 歌曲搜索结果(亚马逊曲库)
                nodeInfo.setNodeType(NodeType.catalog_tracks_search);
            }else if (items.getString(i).contains("stations_search_")&&!items.getString(i).contains("stations_search_item")) { // 电台搜索结果
              if(items.getString(i).contains("stations_search_see_more_item")){
                  nodeInfo.setNodeType(NodeType.stations_seemore);
              }else
              nodeInfo.setNodeType(NodeType.stations_search);
            } else if (items.getString(i).contains("tracks_search_see_more_item")) {
                nodeInfo.setNodeType(NodeType.tracks_see_more);
            }

            // Every node records the request URL and the total page count shared by the page.
            nodeInfo.setCurrentUrl(path_url);
            nodeInfo.setDescription(description);
            nodeInfo.setTitle(itemDescription.getItemLabel());
            nodeInfo.setTotlePage(totlpage);
            nodeInfos.add(nodeInfo);
        }
        NodeType type=null;
        // A list type is reported only for first pages and comes from the first node. SongList
        // becomes SongStation when there are no trackDefinitions, and SongSet becomes ListNode
        // when there are no playables. Paging or empty results pass null.
        if(nextpage_path==null||nextpage_path.equals("")) {
            if(nodeInfos.size()>0)
            {
                NodeInfo firstNodeInfo=nodeInfos.get(0);
                if(firstNodeInfo.getNodeType()==NodeType.SongList&&trackDefinitions==null)
                    type = NodeType.SongStation;
                else if(firstNodeInfo.getNodeType()==NodeType.SongSet&&playable==null)
                    type = NodeType.ListNode;
                else
                    type= firstNodeInfo.getNodeType();
            }
        }
        Log.d("TwoLevelActivity","   nodeInfos="+nodeInfos);
        // Hands the nodes to the view together with the paging state GetItemNodes left behind.
        oneLevelView.setNodeData(nodeInfos,type,isCanLoadMore,nextPage);
    }

    /**
     * With isbackRefresh true, a successful refresh reloads data; with false it only hides the
     * error view. A failed refresh opens login, which casts context to FragmentActivity.
     */
    public void refreshToken(final boolean isbackRefresh) {
        oneLevelView.showLoading();
        primeModel.refreshToken(new OnGetDataListener() {
            @Override
            public void onSuccess(Object data) {
                oneLevelView.hideLoading();
                if(!isbackRefresh) {
                    try {
                        oneLevelView.hideErrorView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else
                {
                    // An empty nextpage_path makes this a first-page load, so loading shows again.
                    getNodeData("","");
                }
            }

            @Override
            public void onError(Exception e) {
                // 刷新失败了
                // 跳转登录界面，重新登录
                ToolUtils.gotoLogin((FragmentActivity)context);
                oneLevelView.hideLoading();
            }
        });
    }
}
