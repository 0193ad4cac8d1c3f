package app.iptv;

import com.elsabex.lite.GuideActivity;
import com.elsabex.lite.LibraryActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The launch of a programme task: with a GuideActivity and a program (DialogActionListener kind 0,
 * launched in the guide's scope) it runs GuideActivity.scheduleRecording (ScheduleRecordingTask.kt);
 * with a LibraryActivity (RunnableAction kind 0, LibraryActivity.launchLoad) it runs
 * LibraryActivity.showGuide (GuideLoadTask.kt).
 */
public final class GuideLoadTask extends SuspendLambda implements Function1<Object, Object>, Function2<Object, Object, Object> {
    public final Object activity;
    public final Channel channel;
    public final Program program;
    public int label;

    public GuideLoadTask(GuideActivity activity, Channel channel, Program program, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.channel = channel;
        this.program = program;
    }

    public GuideLoadTask(LibraryActivity activity, Channel channel, Continuation completion) {
        super(1, completion);
        this.activity = activity;
        this.channel = channel;
        this.program = null;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new GuideLoadTask((LibraryActivity) activity, channel, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new GuideLoadTask((GuideActivity) activity, channel, program, completion);
    }

    @Override
    public final Object invoke(Object completion) {
        return ((GuideLoadTask) create((Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GuideLoadTask) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                label = 1;
                Object done = activity instanceof GuideActivity
                        ? ScheduleRecordingTaskKt.scheduleRecording((GuideActivity) activity, channel, program, this)
                        : GuideLoadTaskKt.showGuide((LibraryActivity) activity, channel, this);
                if (done == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
