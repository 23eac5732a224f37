/*
 * Parses one page of JSON into state that subclasses read afterwards, so GetItemNodes must run
 * before any lookup method. GetItemNodes keeps the optional tables for item descriptions, node
 * summaries, playables, track definitions and error reports. It also keeps the chosen navigation
 * node's array of item ids and its paging values. Each lookup method strips every '#' from an id,
 * finds that entry in its table and turns it into a bean with Gson. A lookup returns null when its
 * table was missing from the response.
 */
package com.zentalia.amazonmusic_library.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.zentalia.amazonmusic_library.bean.ItemDescription;
import com.zentalia.amazonmusic_library.bean.NavigationNodeSummary;
import com.zentalia.amazonmusic_library.bean.PlayableBean;
import com.zentalia.amazonmusic_library.bean.TrackDefintionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePresenter {
    // 是否可以加载更多
    protected boolean isCanLoadMore;
    // 下一页地址
    protected String nextPage = "";
    //总页数
    protected String totlpage = "1";
    /**
     * Node picked from navigationNodeDescriptions by GetItemNodes; its items array and its
     * nextPage and lastPage keys feed the other fields.
     */
    private JSONObject navigationNode;
    private JSONObject itemDescriptions;
    private JSONObject navigationNodeSummaries;
    /**
     * Left visible to subclasses: PrimeNodePresenter checks it for null to choose between station
     * and list types.
     */
    protected JSONObject trackDefinitions;
    protected JSONObject playable;
    protected JSONObject generalErrorReports;
    protected JSONArray items;
    /**
     * One Gson instance, reused by every lookup.
     */
    private Gson gson;

    BasePresenter() {
        gson = new Gson();
    }

    /**
     * Selects the node whose key is paths or, when paths is null, the response's "result" value
     * with '#' removed. A missing navigationNodeDescriptions object, node or items array throws
     * JSONException. The optional tables become null when absent or JSON null. isCanLoadMore and
     * totlpage are set on every call, but nextPage keeps its old value when neither page key
     * exists.
     */
    void GetItemNodes(String localData, String paths) throws JSONException {
        JSONObject navigationNodeDescriptions_json = new JSONObject(localData);
        String result = "";
        if (paths == null) {
            // isNull is also true for a missing key, so a response without "result" leaves the key
            // empty.
            if (!navigationNodeDescriptions_json.isNull("result"))
                result = navigationNodeDescriptions_json.getString("result").replace("#", "");
        } else {
            result = paths;
        }

        JSONObject navigationNodeDescriptions = navigationNodeDescriptions_json.getJSONObject("navigationNodeDescriptions");

        itemDescriptions = navigationNodeDescriptions_json.isNull("itemDescriptions") ? null : navigationNodeDescriptions_json.getJSONObject("itemDescriptions");
        navigationNodeSummaries = navigationNodeDescriptions_json.isNull("navigationNodeSummaries") ? null : navigationNodeDescriptions_json.getJSONObject("navigationNodeSummaries");
        playable = navigationNodeDescriptions_json.isNull("playables") ? null : navigationNodeDescriptions_json.getJSONObject("playables");
        trackDefinitions = navigationNodeDescriptions_json.isNull("trackDefinitions") ? null : navigationNodeDescriptions_json.getJSONObject("trackDefinitions");
        generalErrorReports = navigationNodeDescriptions_json.isNull("generalErrorReports") ? null : navigationNodeDescriptions_json.getJSONObject("generalErrorReports");
        navigationNode = navigationNodeDescriptions.getJSONObject(result);
        items = navigationNode.getJSONArray("items");

        //判断是否有下一页
        try {
            // "nextPage" takes priority and "lastPage" is the fallback. Only the text before the
            // first '#', if any, is kept, e.g. "/list?p=2#node" becomes "/list?p=2".
            if (!navigationNode.isNull("nextPage") && navigationNode.getString("nextPage") != null) {
                nextPage = navigationNode.getString("nextPage");
                nextPage = nextPage.split("#", 2)[0];
                isCanLoadMore = true;
            } else if (!navigationNode.isNull("lastPage") && navigationNode.getString("lastPage") != null) {
                nextPage = navigationNode.getString("lastPage");
                nextPage = nextPage.split("#", 2)[0];
                isCanLoadMore = true;
            }else {
                isCanLoadMore = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isCanLoadMore = false;
        }
        // Worked out apart from nextPage, so a response that has nextPage but no lastPage still
        // reports one page.
        try {
            if (!navigationNode.isNull("lastPage") && navigationNode.getString("lastPage") != null) {
                // Slashes are removed, then the text after the first '=' and before the first '#'
                // after it, if any, is kept. For example, "/list?p=5#n" becomes "list?p=5#n" and then "5".
                totlpage=  navigationNode.getString("lastPage").replace("/","");
                totlpage= totlpage.substring(totlpage.indexOf("=")+1).split("#", 2)[0];
            } else {
                totlpage="1";

            }
        } catch (JSONException e) {
            e.printStackTrace();
            totlpage="1";
        }
    }

    /**
     * Returns null only when the whole table is missing; an id absent from a present table throws
     * JSONException. For example, "#item_3" is looked up as "item_3".
     */
    ItemDescription getitemDescription(String descript) throws JSONException {
        if (itemDescriptions == null)
            return null;
        ItemDescription beanClass = null;
        if (descript.contains("#"))
            descript=descript.replace("#","");
        JSONObject itemDescription =itemDescriptions.getJSONObject(descript);
        beanClass = gson.fromJson(itemDescription.toString(), ItemDescription.class);
        return beanClass;
    }

    /**
     * Works like getitemDescription, but reads the navigationNodeSummaries table.
     */
    NavigationNodeSummary getNavigationNodeSummary(String descript) throws JSONException {
        if (navigationNodeSummaries == null)
            return null;
        NavigationNodeSummary beanClass = null;
        if (descript.contains("#"))
            descript=descript.replace("#","");
        JSONObject itemDescription =navigationNodeSummaries.getJSONObject(descript);
        beanClass = gson.fromJson(itemDescription.toString(), NavigationNodeSummary.class);
        return beanClass;
    }

    /**
     * Unlike the other lookups, '#' is stripped before the null check on the table.
     */
    PlayableBean getPlayable(String descript) throws JSONException {
        PlayableBean beanClass = null;
        if (descript.contains("#"))
            descript=descript.replace("#","");
        if (playable == null)
            return null;
        JSONObject itemDescription =playable.getJSONObject(descript);
        beanClass = gson.fromJson(itemDescription.toString(), PlayableBean.class);
        return beanClass;
    }

    /**
     * Returns null when the response had no trackDefinitions table.
     */
    TrackDefintionInfo getTrackDefintionInfo(String descript) throws JSONException {
        if(trackDefinitions == null)
            return null;
        TrackDefintionInfo beanClass = null;
        if (descript.contains("#"))
            descript=descript.replace("#","");
        JSONObject itemDescription =trackDefinitions.getJSONObject(descript);
        beanClass = gson.fromJson(itemDescription.toString(), TrackDefintionInfo.class);
        return beanClass;
    }

    /**
     * Returns the "explanation" string of the matching error report, or null only when the
     * response had no error reports.
     */
    String getExplanation(String error_lab) throws JSONException {
        Log.d("generalErrorReports","error_lab="+error_lab);
        if(generalErrorReports == null)
            return null;
        if (error_lab.contains("#"))
            error_lab=error_lab.replace("#","");
        JSONObject error =generalErrorReports.getJSONObject(error_lab);
        return error.getString("explanation");
    }
}
