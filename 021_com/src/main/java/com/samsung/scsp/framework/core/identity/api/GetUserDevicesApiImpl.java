/*
 * Downloads the user's device list from the identity service and parses it into device records.
 * download() builds a GET request, passes it to the shared network object with a stream callback,
 * and returns whatever that callback left in a holder. Inside the callback, a non-200 status
 * becomes an ScspException. A 200 response body is parsed into a UserDevicesVo.
 */
package com.samsung.scsp.framework.core.identity.api;

import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.DefaultErrorListener;
import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.SContextHolder;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.api.Response;
import com.samsung.scsp.framework.core.ers.ScspErs;
import com.samsung.scsp.framework.core.identity.UserDeviceVo;
import com.samsung.scsp.framework.core.identity.UserDevicesVo;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class GetUserDevicesApiImpl {
    private static final String API_PATH = "/identity/v1/agent/users/devices?appId=";
    private static final String RMSG = "rmsg";
    private static final String TAG = "GetUserDevicesApiImpl";
    private final SContext scontext;
    private final SContextHolder scontextHolder;

    public GetUserDevicesApiImpl(final SContextHolder scontextHolder) {
        this.scontextHolder = scontextHolder;
        this.scontext = scontextHolder.scontext;
    }

    public UserDeviceVo[] download() throws ScspException {
        // The host comes from ScspErs, looked up by the app's context, app id and this API path.
        String baseUrl = ScspErs.getBaseUrlOfPath(this.scontext.getContext(), this.scontext.getAccountInfoSupplier().getAppId(), API_PATH);
        // The app id is written after the path's trailing "appId=", so the query value always
        // matches the account supplier's id.
        String url = baseUrl + API_PATH + this.scontext.getAccountInfoSupplier().getAppId();
        HttpRequest request = new HttpRequestImpl.HttpRequestBuilder(this.scontextHolder, HttpRequest.Method.GET, url).name(TAG).build();
        // The anonymous listener can only capture final locals, so it reports its result by
        // overwriting this holder's field.
        final UserDevicesVo.Holder userDevices = new UserDevicesVo.Holder();
        this.scontextHolder.network.get(request, new DefaultErrorListener(TAG), new Network.StreamListener<ByteArrayOutputStream>() {
            @Override
            public void onStream(HttpRequest request2, Map<String, List<String>> responseHeaders, ByteArrayOutputStream os) throws ScspException {
                // The status code is read from the first value of the HTTP_STATUS response header,
                // not from the body.
                int statusCode = Integer.parseInt(responseHeaders.get("HTTP_STATUS").get(0));
                Response res = new Response(os);
                if (statusCode != 200) {
                    // On failure the server's "rmsg" text and the response's rcode become the
                    // exception, which propagates out of download().
                    String rmsg = res.toJson().get(RMSG).getAsString();
                    throw new ScspException(res.getRcode(), rmsg);
                }
                Logger.get(GetUserDevicesApiImpl.TAG).d(new ResponseLog(res, 1));
                userDevices.userDevices = res.create(UserDevicesVo.class);
            }
        }, null);
        // If the listener never set a result, the holder still has its initial UserDevicesVo,
        // whose devices field is null, so null is returned.
        return userDevices.userDevices.devices;
    }
}
