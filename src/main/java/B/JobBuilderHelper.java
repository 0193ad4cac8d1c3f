package B;

import android.app.job.JobInfo;

import java.util.concurrent.TimeUnit;

/** The API 24 periodic-job setter, kept out of line. */
public final class JobBuilderHelper {
    private JobBuilderHelper() {}

    /** Once a day, within a six-hour window. */
    public static void setDailyPeriodic(JobInfo.Builder builder) {
        builder.setPeriodic(TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(6));
    }
}
