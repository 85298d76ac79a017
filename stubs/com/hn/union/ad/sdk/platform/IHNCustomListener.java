// Stand-in for the HN union SDK (not served anywhere): the answer of the configuration server.
package com.hn.union.ad.sdk.platform;

public interface IHNCustomListener {
    void onSuccess(String value);

    void onFail(String error);
}
