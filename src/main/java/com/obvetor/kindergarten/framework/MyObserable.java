/*
 * Keeps one observer set by Attach, which replaces any earlier one, and passes each Notify key and
 * ResponseInfo on to it.
 */
package com.obvetor.kindergarten.framework;

import com.qiniu.android.http.ResponseInfo;

/**
 *@描述 观察者关系类A，B
 */
public abstract class MyObserable {
    public MyObserver observer = null;

    public void Attach(MyObserver ob) {
        observer = ob;
    }

    //通知
    public void Notify(String key, ResponseInfo info) {
        // observer starts as null, so Attach must be called before Notify.
        observer.update(key,info );
    }
}
