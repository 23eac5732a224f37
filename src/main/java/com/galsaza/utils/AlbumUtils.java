/*
 * Rewrites host and port in album URLs for local-media items, and forwards album storage calls to
 * AlbumInfoStore. Each storage method builds its own AlbumInfoStore, so no store instance is
 * shared between calls. Only saveAlbum is synchronized, so concurrent saves run one at a time,
 * while reads and removals are not serialized.
 */
package com.galsaza.utils;

import com.galsaza.action.AlbumInfoStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

import java.util.List;

import org.teleal.cling.support.playqueue.callback.TrackSource;
import org.wireme.mediaserver.e;

/**
 * 专辑相关的工具方法
 */
public class AlbumUtils {
    /**
     * 修正专辑中的URL，用于专辑显示和播放
     *
     * @param albums 专辑列表，可以是{@code null}
     * @return 修正后的专辑列表
     */
    public static List<AlbumInfo> fixAlbumUrls(List<AlbumInfo> albums) {
        // A null or empty list is returned as it is.
        if (albums != null && albums.size() > 0) {
            // The local address is looked up once per call and used for every item.
            String host = NetworkUtils.getLocalIpAddress(WAApplication.instance);
            for (AlbumInfo item : albums) {
                // Only items played from this phone's media server get their URLs rewritten.
                if (TrackSource.isLocalMedia(item.sourceType)) {
                    item.albumArtURI = replaceHostInUrl(host, item.albumArtURI);
                    item.playUri = replaceHostInUrl(host, item.playUri);
                }
            }
        }
        return albums;
    }

    /**
     * 将http URL中的"IP:端口"或"##:端口"替换为给定主机和媒体服务器端口
     *
     * @param host     主机地址
     * @param albumUrl 专辑URL，可能是{@code null}
     * @return 替换后的URL
     */
    public static String replaceHostInUrl(String host, String albumUrl) {
        if (albumUrl != null && albumUrl.startsWith("http://")) {
            albumUrl = albumUrl.replaceAll("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}:\\d+", host + ":" + e.a);
            // A "##:port" placeholder gets the same host and port.
            albumUrl = albumUrl.replaceAll("##:\\d+", host + ":" + e.a);
        }

        return albumUrl;
    }

    /**
     * 保存专辑
     *
     * @param album 专辑
     */
    public static synchronized void saveAlbum(AlbumInfo album) {
        // The class lock makes concurrent saveAlbum calls wait for one another.
        AlbumInfoStore db = new AlbumInfoStore();
        db.add(album);
    }

    /**
     * 获取所有专辑
     *
     * @return 专辑列表
     */
    public static List<AlbumInfo> getAlbums() {
        AlbumInfoStore db = new AlbumInfoStore();
        return db.getAll();
    }

    /**
     * 获取所有专辑的数量
     */
    public static int getAlbumCount() {
        AlbumInfoStore db = new AlbumInfoStore();
        return db.getCount();
    }

    public static AlbumInfo getLastAlbum() {
        AlbumInfoStore db = new AlbumInfoStore();
        return db.getLast();
    }

    public static void removeAlbum(AlbumInfo album) {
        AlbumInfoStore db = new AlbumInfoStore();
        db.remove(album);
    }
}
