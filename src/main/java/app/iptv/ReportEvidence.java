/*
 * Immutable record of one customer-initiated playback capture. It holds the owner, capture id,
 * stream id, problem category, whether the capture completed, whether the channel changed, and the
 * collected trace text. buildReport turns it, together with device facts from the caller, into a
 * JSON object with schema 1, a fixed issue label and a nested channelReport. copy$default makes a
 * variant with new completion, channel-change or trace values.
 */
package app.iptv;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;
import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class ReportEvidence {
    public final boolean channelChanged;
    public final boolean completed;
    public final String captureId;
    public final String owner;
    public final ReportCategory problem;
    public final int streamId;
    public final String trace;

    /**
     * hashCode calls captureId.hashCode() and buildReport reads problem.label, so both must be
     * non-null for those calls as well as owner and trace.
     */
    public ReportEvidence(String owner, String captureId, int streamId, ReportCategory problemType, boolean completed, boolean channelChanged, String trace) {
        x1.g_2.e(owner, "owner");
        x1.g_2.e(trace, "trace");
        this.owner = owner;
        this.captureId = captureId;
        this.streamId = streamId;
        this.problem = problemType;
        this.completed = completed;
        this.channelChanged = channelChanged;
        this.trace = trace;
    }

    // Bits 0x10, 0x20 and 0x40 of mask keep the original completed, channelChanged and trace
    public static ReportEvidence copy$default(ReportEvidence reportEvidence, boolean completed, boolean channelChanged, String trace, int mask) {
        // Example: mask 0x50 keeps completed and trace from the source record, but takes
        // channelChanged from the argument.
        boolean newCompleted = (mask & 0x10) != 0 ? reportEvidence.completed : completed;
        boolean newChannelChanged = (mask & 0x20) != 0 ? reportEvidence.channelChanged : channelChanged;
        String newTrace = (mask & 0x40) != 0 ? reportEvidence.trace : trace;
        // Owner, capture id, stream id and problem are always carried over unchanged.
        return new ReportEvidence(reportEvidence.owner, reportEvidence.captureId, reportEvidence.streamId, reportEvidence.problem, newCompleted, newChannelChanged, newTrace);
    }

    /**
     * sdk and androidVersion are copied as given; only device is shortened, to its first 200
     * characters.
     */
    public final JsonObject buildReport(int sdk, String installationId, String device, String androidVersion) {
        x1.g_2.e(device, "device");
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        JsonElementBuildersKt.put(jsonObjectBuilder, "schema", 1);
        JsonElementBuildersKt.put(jsonObjectBuilder, "issue", "Buffering or playback");
        JsonElementBuildersKt.put(jsonObjectBuilder, "appVersion", "LiveTV+ Lite 1.2.1");
        JsonElementBuildersKt.put(jsonObjectBuilder, "device", StringsKt.take(device, 200));
        JsonElementBuildersKt.put(jsonObjectBuilder, "android", androidVersion);
        JsonElementBuildersKt.put(jsonObjectBuilder, "sdk", sdk);
        // The trace follows a fixed two-line header naming the 30-second observation window.
        JsonElementBuildersKt.put(jsonObjectBuilder, "performance", "LiveTV+ Lite 1.2.1 (37)\nCustomer-initiated playback observation (30-second window)\n" + this.trace);
        JsonElementBuildersKt.put(jsonObjectBuilder, "exits", "");
        // lastCrash is always an empty JSON object, and exits is always an empty string.
        jsonObjectBuilder.put("lastCrash", new JsonObject(new LinkedHashMap()));
        JsonElementBuildersKt.put(jsonObjectBuilder, "installationId", installationId);
        JsonElementBuildersKt.put(jsonObjectBuilder, "captureId", this.captureId);
        // streamId is sent as a string, e.g. 4521 becomes "4521", while captureSeconds is a number
        // fixed at 30.
        JsonObjectBuilder jsonObjectBuilder2 = new JsonObjectBuilder();
        JsonElementBuildersKt.put(jsonObjectBuilder2, "streamId", String.valueOf(this.streamId));
        JsonElementBuildersKt.put(jsonObjectBuilder2, "problem", this.problem.label);
        JsonElementBuildersKt.put(jsonObjectBuilder2, "captureSeconds", 30);
        JsonElementBuildersKt.put(jsonObjectBuilder2, "completed", this.completed);
        JsonElementBuildersKt.put(jsonObjectBuilder2, "channelChanged", this.channelChanged);
        jsonObjectBuilder.put("channelReport", jsonObjectBuilder2.build());
        return jsonObjectBuilder.build();
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ReportEvidence)) {
                return false;
            }
            ReportEvidence reportEvidence = (ReportEvidence) other;
            if (!x1.g_2.a(this.owner, reportEvidence.owner) || !x1.g_2.a(this.captureId, reportEvidence.captureId) || this.streamId != reportEvidence.streamId || this.problem != reportEvidence.problem || this.completed != reportEvidence.completed || this.channelChanged != reportEvidence.channelChanged || !x1.g_2.a(this.trace, reportEvidence.trace)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Booleans hash as 1231 or 1237, the values Boolean.hashCode uses, so records that are
        // equal under equals hash alike.
        return (((((((((((this.owner.hashCode() * 31) + this.captureId.hashCode()) * 31) + Integer.hashCode(this.streamId)) * 31) + this.problem.hashCode()) * 31) + (this.completed ? 1231 : 1237)) * 31) + (this.channelChanged ? 1231 : 1237)) * 31) + this.trace.hashCode();
    }

    @Override
    public String toString() {
        return "ReportEvidence(owner=" + this.owner + ", captureId=" + this.captureId + ", streamId=" + this.streamId + ", problem=" + this.problem + ", completed=" + this.completed + ", channelChanged=" + this.channelChanged + ", trace=" + this.trace + ")";
    }
}
