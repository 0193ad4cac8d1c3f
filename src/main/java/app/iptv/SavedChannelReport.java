/*
 * Pairs an owner string with a kotlinx JSON body and serialises them together as one JSON object,
 * rejecting output longer than 8192 characters. Equality and hashing use both fields.
 */
package app.iptv;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public final class SavedChannelReport {
    public final JsonObject body;
    public final String owner;

    public SavedChannelReport(JsonObject jSONObject, String str) {
        this.owner = str;
        this.body = jSONObject;
    }

    public final String toJson() {
        // LinkedHashMap keeps owner ahead of body in the serialised text, so equal reports always
        // produce the same string.
        Map linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("owner", JsonElementKt.JsonPrimitive(this.owner));
        linkedHashMap.put("body", this.body);
        String jSONObject = new JsonObject(linkedHashMap).toString();
        // Size cap: a result of 8192 characters is returned, while 8193 or more throws
        // IllegalArgumentException.
        if (jSONObject.length() <= 8192) {
            return jSONObject;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedChannelReport)) {
            return false;
        }
        SavedChannelReport savedChannelReport = (SavedChannelReport) obj;
        if (!Objects.equals(this.owner, savedChannelReport.owner) || !Objects.equals(this.body, savedChannelReport.body)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Requires non-null owner and body, although equals accepts a null owner. Owner is
        // weighted by 31, so reports with swapped hash contributions rarely collide.
        return this.body.hashCode() + (this.owner.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SavedChannelReport(owner=" + this.owner + ", body=" + this.body + ")";
    }
}
