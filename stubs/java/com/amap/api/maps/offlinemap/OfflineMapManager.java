// Stand-in for AMap 3D map SDK (com.amap.api.maps.offlinemap.OfflineMapManager): NO real download
// takes place. A requested city (known from com.amap.api.location.CityTable) goes through the
// download states - waiting, loading with progress 0..100, success - on a background worker thread,
// which reports each step to the listener; pause and stop take effect on the queued cities.
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.location.CityTable;
import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图管理（替身，不下载任何数据）。onDownload 的状态：0 下载中、2 等待、3 暂停、4 成功、5 停止
 * （4 为应用读取的取值，其余为替身自定）。进度每 50 毫秒前进 10%。回调在工作线程或调用者线程上发生。
 */
public class OfflineMapManager {

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private static final int LOADING = 0;
    private static final int WAITING = 2;
    private static final int PAUSE = 3;
    private static final int SUCCESS = 4;
    private static final int STOP = 5;

    private final OfflineMapDownloadListener listener;
    /** 等待或正在下载的城市，队首正在下载。 */
    private final List<OfflineMapCity> queue = new ArrayList<>();
    /** 已下载完成的城市。 */
    private final List<OfflineMapCity> downloaded = new ArrayList<>();
    /** 暂停或停止后保留进度的城市。 */
    private final List<OfflineMapCity> halted = new ArrayList<>();
    private Thread worker;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        // The context is not kept because this class stores nothing, whereas the SDK keeps
        // downloaded offline map data on the device.
        this.listener = listener;
    }

    public synchronized ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<>(downloaded);
    }

    /** 下载过（含等待、暂停、停止）的城市；没有时为 null。 */
    public synchronized OfflineMapCity getItemByCityCode(String cityCode) {
        OfflineMapCity city = find(queue, cityCode);
        if (city == null) city = find(halted, cityCode);
        return city != null ? city : find(downloaded, cityCode);
    }

    /** 开始（或继续）下载该城市；已下载的城市不再下载。 */
    public void downloadByCityCode(String cityCode) throws AMapException {
        OfflineMapCity city;
        synchronized (this) {
            if (find(downloaded, cityCode) != null || find(queue, cityCode) != null) return;
            city = find(halted, cityCode);
            if (city != null) {
                halted.remove(city);
            } else {
                String[] row = CityTable.byCityCode(cityCode);
                if (row == null) throw new AMapException("无效的城市编码：" + cityCode);
                city = new OfflineMapCity(row[2], row[1]);
            }
            city.state = WAITING;
            queue.add(city);
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "OfflineMapManager");
                worker.start();
            }
        }
        listener.onDownload(WAITING, city.progress, city.name);
    }

    /** 替身没有更新的数据来源，已下载的城市总是没有新版本；未下载的城市按下载处理。 */
    public void updateOfflineCityByCode(String cityCode) throws AMapException {
        OfflineMapCity city;
        synchronized (this) {
            city = find(downloaded, cityCode);
        }
        if (city != null) listener.onCheckUpdate(false, city.name);
        else downloadByCityCode(cityCode);
    }

    /** 暂停全部等待与下载中的城市，保留进度。 */
    public void pause() {
        haltAll(PAUSE);
    }

    /** 停止全部等待与下载中的城市，保留进度。 */
    public void stop() {
        haltAll(STOP);
    }

    /** 删除该城市的离线地图（含未完成的下载）。 */
    public void remove(String cityCode) {
        OfflineMapCity city;
        synchronized (this) {
            city = find(downloaded, cityCode);
            if (city == null) city = find(queue, cityCode);
            if (city == null) city = find(halted, cityCode);
            if (city != null) {
                downloaded.remove(city);
                queue.remove(city);
                halted.remove(city);
                city.progress = 0;
            }
        }
        String[] row = CityTable.byCityCode(cityCode);
        String name = city != null ? city.name : row != null ? row[1] : cityCode;
        listener.onRemove(city != null, name, city != null ? "" : "没有该城市的离线地图");
    }

    private void haltAll(int state) {
        List<OfflineMapCity> cities;
        synchronized (this) {
            cities = new ArrayList<>(queue);
            queue.clear();
            halted.addAll(cities);
            for (OfflineMapCity city : cities) city.state = state;
        }
        for (OfflineMapCity city : cities) listener.onDownload(state, city.progress, city.name);
    }

    private void work() {
        while (true) {
            OfflineMapCity city;
            synchronized (this) {
                if (queue.isEmpty()) {
                    worker = null;
                    return;
                }
                city = queue.get(0);
            }
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                int progress;
                synchronized (this) {
                    if (queue.isEmpty() || queue.get(0) != city) break;
                    city.progress = Math.min(100, city.progress + 10);
                    progress = city.progress;
                    city.state = progress == 100 ? SUCCESS : LOADING;
                    if (progress == 100) {
                        queue.remove(city);
                        downloaded.add(city);
                    }
                }
                listener.onDownload(LOADING, progress, city.name);
                if (progress == 100) {
                    listener.onDownload(SUCCESS, 100, city.name);
                    break;
                }
            }
        }
    }

    private static OfflineMapCity find(List<OfflineMapCity> list, String cityCode) {
        for (OfflineMapCity city : list) {
            if (city.code.equals(cityCode)) return city;
        }
        return null;
    }
}
