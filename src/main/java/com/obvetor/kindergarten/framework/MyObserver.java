/*
 * Callback that MyObserable.Notify calls with a key and a ResponseInfo.
 */
package com.obvetor.kindergarten.framework;

import com.qiniu.android.http.ResponseInfo;

/**
 *@描述 观察者关系类A，B
 */
public interface MyObserver {


    abstract void update(String key, ResponseInfo info);
}
