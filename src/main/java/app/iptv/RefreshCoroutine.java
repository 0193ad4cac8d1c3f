package app.iptv;

import app.media.render.MediaComponentHost;

/**
 * Coroutine body that returns repository.selectBestCodec(false). g builds a fresh instance per
 * start that shares the same repository.
 */
public final class RefreshCoroutine extends q1.h_2 implements w1.p_2 {
    public final MediaComponentHost repository;

    public RefreshCoroutine(MediaComponentHost mediaComponentHost, o1.c_2 continuation) {
        super(2, continuation);
        this.repository = mediaComponentHost;
    }

    @Override
    public final o1.c_2 g(Object obj, o1.c_2 continuation) {
        return new RefreshCoroutine(this.repository, continuation);
    }

    @Override
    public final Object e(Object coroutineScope, Object continuation) {
        return ((RefreshCoroutine) g((E1.s_2) coroutineScope, (o1.c_2) continuation)).i(l1.t_2.a);
    }

    @Override
    public final Object i(Object obj) {
        l1.a_2.d(obj);
        return this.repository.selectBestCodec(false);
    }
}
