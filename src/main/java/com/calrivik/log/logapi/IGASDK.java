/*
 * Declares the logging SDK contract: set the user id and cache limit, record events with or
 * without an EventType, delete stored logs, pause or resume the upload thread, and report whether
 * it runs in the main process.
 */
package com.calrivik.log.logapi;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;

public interface IGASDK {
    void isSDK(boolean iSDK);

    /**
     * 设置用户标识
     */
    void setUserId(String userId);

    /**
     * 设置需要缓存的日志数
     */
    void setMaxCacheLogItems(long maxCacheLogItems);

    /**
     * 获取最大缓存日志数
     */
    long getMaxCacheSize();

    /**
     * 删除所有的日志信息
     */
    void deleteAll();

    /**
     * 上报日志
     */
    void track(String event, ParamsBuilder properties);

    /**
     * 上报日志
     */
    void track(EventType type, String event, ParamsBuilder properties);

    /**
     * 开启上报数据的线程
     */
    void resumeTrackTaskThread();

    /**
     * 停止上报数据的线程
     */
    void stopTrackTaskThread();

    /**
     * 是否是主进程
     */
    boolean isMainProcess();
}
