// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils), not served by any registry here: GET
// request, returned by OkHttpUtils.get(url).
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return new Request.Builder().url(url).get().tag(tag).build();
    }
}
