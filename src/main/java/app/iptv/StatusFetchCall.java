package app.iptv;

import org.json.JSONObject;

public final class StatusFetchCall extends q1.h_2 implements w1.p_2 {

    public StatusFetchCall(CloudDvrClient p0, o1.c_2 $completion) {
        super(2, $completion);
        this.api = p0;
    }

    @Override
    public final Object e(Object $result, Object $completion) {
        return ((StatusFetchCall) g((E1.s_2) $result, (o1.c_2) $completion)).i(l1.t_2.a);
    }

    /**
     * Each completion gets its own new call, which reuses only the api reference.
     */
    @Override
    public final o1.c_2 g(final Object $result, final o1.c_2 $completion) {
        CloudDvrClient api = this.api;
        StatusFetchCall call = new StatusFetchCall(api, $completion);

        return call;
    }

    public final CloudDvrClient api;

    @Override
    public final Object i(final Object $result) {
        l1.a_2.d($result);
        // The status request sends an empty body, and its response is returned as-is.
        JSONObject body = new JSONObject();

        return CloudDvrClient.request(api, "status", body, 12);
    }

}
