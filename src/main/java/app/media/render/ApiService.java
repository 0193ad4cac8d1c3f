/*
 * Bundles several unrelated roles behind three untyped fields, source, state and cache, whose
 * runtime types depend on the constructor used and on which methods are called: connectivity
 * checks over a ConnectivityManager, bitmap request configuration with hardware and network
 * fallbacks, wrapping caption tracks of a Playable, time-indexed cue lookup, closed-caption and
 * single-format track output, extractor sniffing, and trimmed line reading with a pushback queue.
 * Each method casts the fields to the types it expects, so calling a method on an instance set up
 * for another role fails with ClassCastException or NullPointerException. Some roles need a set-up
 * call first: init before sampleData, initCaptions to fill the output array, and advanceLine
 * before nextLine reads cache.
 */
package app.media.render;

import media.MimeTypes;
import media.FormatBuilder;
import media.Format;

import common.PlaybackClock;
import common.DataBuffer;
import common.MediaUtil;
import common.Assertions;

import lang.Lazy;

import datasource.DataReader;

import payload.Marker;
import payload.Supplier;
import payload.TrackSetup;

import playback.ContentFactory;
import playback.ParseException;

import responses.ResponseBody;

import net.ImageSize;
import net.HttpClient;
import net.Response;
import net.Patterns;

import extraction.MessageListener;
import extraction.TrackOutput;
import extraction.Extractor;
import extraction.ExtractorInput;
import extraction.Playable;
import extraction.ExtractorProvider;

import image.Request;
import image.Result;
import image.Job;
import image.ErrorException;
import image.Defaults;
import image.Precision;
import image.Transformation;

import dimension.Size;
import dimension.Dimension;

import targets.ViewTarget;

import support.NetworkState;
import support.Bitmaps;
import support.HardwareSupport;

import lifecycle.Owner;

import connectivity.Listener;
import connectivity.NetworkCallbackImpl;

import subtitle.TrackProvider;
import subtitle.WrappedTrack;
import subtitle.TrackFilter;

import checks.KotlinIntrinsics;

import cue.Caption;
import cue.CaptionBuilder;

import http.RequestBuilder;

import text.MatchResult;
import text.GroupList;
import text.Charsets;
import text.TextUtils2;

import json.Parsed;
import json.ApiError;
import json.Parsers;

import helpers.UiUtils;
import helpers.ErrorFormatter;

import collections.Lists;
import collections.ListBuilder;
import collections.Scope;
import collections.Sequences;

import joining.Joiner;

import core.Filter;
import core.HttpRequest;

import app.iptv.QualityComparator;
import app.iptv.VodStream;
import app.iptv.LoadStreamsAction;
import app.iptv.ClientFactory;
import app.iptv.Account;

import report.ReportResult;

import resources.MathUtils;

import iterables.CollectionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.drawable.Drawable;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiService implements TrackProvider, Marker, Listener, Playable {
    /**
     * The role's main input: a list of formats or cues, a ConnectivityManager, a Playable, a
     * Format, a BufferedReader, an ExtractorProvider or a HashSet of codecs, depending on how the
     * instance was built.
     */
    public Object source;
    /**
     * The role's working state: a TrackOutput array, a NetworkState, a TrackFilter, long[] cue
     * time ranges, a PlaybackClock, a deque of pending lines or the chosen Extractor.
     */
    public Object state;
    /**
     * Per-role derived value: a Lazy, HardwareSupport, SparseArray of wrapped tracks, long[] event
     * times, a TrackOutput, a NetworkCallbackImpl, an ExtractorInput, the current line or a
     * LoudnessCodecController.
     */
    public Object cache;

    /**
     * Allocates one output slot per caption format; the slots stay null until initCaptions fills
     * them.
     */
    public ApiService(List list) {
        source = list;
        state = new TrackOutput[list.size()];
        cache = new Lazy(new Supplier(0, this));
    }

    /**
     * The network passed in is judged only by the available flag, not by its reported
     * capabilities; every other network counts if it reports capability 12. The scan stops at the
     * first usable network. For example, if network A is reported unavailable but network B has
     * capability 12, hasNetwork ends up true.
     */
    public static final void updateNetworkState(ApiService api, Network network, boolean available) {
        Network[] allNetworks = ((ConnectivityManager) api.source).getAllNetworks();
        boolean hasNetwork = false;
        for (Network candidate : allNetworks) {
            boolean usable;
            if (KotlinIntrinsics.areEqual(candidate, network)) {
                usable = available;
            } else {
                NetworkCapabilities networkCapabilities = ((ConnectivityManager) api.source).getNetworkCapabilities(candidate);
                // 12 = NET_CAPABILITY_INTERNET
                usable = networkCapabilities != null && networkCapabilities.hasCapability(12);
            }
            if (usable) {
                hasNetwork = true;
                break;
            }
        }
        NetworkState networkState = (NetworkState) api.state;
        // Under the NetworkState lock, the flag is stored only while the owner reference still
        // resolves; once the owner is gone, the state is cleared instead.
        synchronized (networkState) {
            if ((Owner) networkState.owner.get() != null) {
                networkState.connected = hasNetwork;
            } else {
                networkState.clear();
            }
        }
    }

    /**
     * An ErrorException shows the job's error drawable and falls back to its placeholder when that
     * is null; any other throwable shows the placeholder directly.
     */
    public static Result createErrorResult(Job job, Throwable e) {
        Drawable drawable;
        if (e instanceof ErrorException) {
            Defaults defaults = job.defaults;
            drawable = defaults.errorDrawable;
            Defaults unused = Bitmaps.defaults;
            if (drawable == null) {
                drawable = defaults.placeholder;
            }
        } else {
            drawable = job.defaults.placeholder;
            Defaults unused = Bitmaps.defaults;
        }
        return new Result(drawable, job, e);
    }

    /**
     * Non-hardware configs always pass. A hardware config fails when the job disallows hardware,
     * or when its ViewTarget's view is attached to a window that is not hardware accelerated; a
     * detached view does not block it.
     */
    public static boolean isConfigSupported(Job job, Bitmap.Config config) {
        if (!UiUtils.isHardwareConfig(config)) {
            return true;
        }
        if (!job.allowHardware) {
            return false;
        }
        ViewTarget target = job.target;
        if (target instanceof ViewTarget) {
            View view = target.view;
            if (view.isAttachedToWindow() && !view.isHardwareAccelerated()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the same request unless the config or precision must change. A hardware config
     * without device support becomes ARGB_8888. When precision is enabled but the network state
     * reports no connection, precision becomes DISABLED and the request is rebuilt even if the
     * config was unchanged.
     */
    public Request withFallbackConfig(Request request) {
        Bitmap.Config config = request.config;
        Precision precision = request.precision;
        boolean isHardware = UiUtils.isHardwareConfig(config);
        int use = 1;
        int fallback;
        if (isHardware && !((HardwareSupport) this.cache).supportsHardware()) {
            config = Bitmap.Config.ARGB_8888;
            fallback = 1;
        } else {
            fallback = 0;
        }
        if (request.precision.enabled) {
            NetworkState networkState = (NetworkState) state;
            boolean connected;
            synchronized (networkState) {
                // Refreshes before reading, so the decision uses the current connectivity rather
                // than a stale flag.
                networkState.refresh();
                connected = networkState.connected;
            }
            if (!connected) {
                precision = Precision.DISABLED;
            } else {
                use = fallback;
            }
        } else {
            use = fallback;
        }
        if (use != 0) {
            Context context = request.context;
            ColorSpace colorSpace = request.colorSpace;
            Size size = request.size;
            dimension.Scale dimensionScale = request.scale;
            boolean allowRgb = request.allowRgb;
            boolean preferHardware = request.preferHardware;
            boolean strictHardware = request.strictHardware;
            String cacheKey = request.cacheKey;
            ImageSize imageSize = request.imageSize;
            Transformation transformation = request.transformation;
            image.Scale outputScale = request.outputScale;
            Precision memoryPolicy = request.memoryPolicy;
            Precision diskPolicy = request.diskPolicy;
            // Every other field is carried over unchanged; only config and precision can differ
            // from the input.
            return new Request(context, config, colorSpace, size, dimensionScale, allowRgb, preferHardware, strictHardware, cacheKey, imageSize, transformation, outputScale, memoryPolicy, diskPolicy, precision);
        }
        return request;
    }

    @Override
    public TrackOutput track(int trackId, int type) {
        Playable playable = (Playable) source;
        // Tracks of any type other than 3 go straight to the wrapped Playable. Type 3 tracks are
        // wrapped with the TrackFilter and cached by trackId, so repeated calls for the same id
        // return the same wrapper.
        if (type != 3) {
            return playable.track(trackId, type);
        }
        SparseArray trackArray = (SparseArray) this.cache;
        WrappedTrack wrapped = (WrappedTrack) trackArray.get(trackId);
        if (wrapped != null) {
            return wrapped;
        }
        WrappedTrack created = new WrappedTrack(playable.track(trackId, type), (TrackFilter) state);
        trackArray.put(trackId, created);
        return created;
    }

    @Override
    public boolean hasNetworkCapability() {
        // Returns true if any network reports capability 12, and false when there are no networks
        // at all.
        ConnectivityManager connectivityManager = (ConnectivityManager) source;
        Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean found = false;
        for (Network network : allNetworks) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public int getIndexForTime(long timeUs) {
        // cache holds the sorted event times; a search result at or past the end of the array
        // means there is no such event and is reported as -1.
        long[] times = (long[]) this.cache;
        int index = MediaUtil.binarySearch(times, timeUs, false);
        return index >= times.length ? -1 : index;
    }

    @Override
    public long getTimeUs(int index) {
        // Both bounds are checked before the array read, so an out-of-range index fails the
        // assertion rather than throwing ArrayIndexOutOfBoundsException.
        Assertions.checkArgument(index >= 0);
        long[] times = (long[]) this.cache;
        Assertions.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public List getCuesAt(long timeUs) {
        // state holds a start and end pair per cue: cue i is active when ranges[2i] <= timeUs <
        // ranges[2i+1]. For example, with ranges {0,1000, 500,2000}, time 800 selects both cues,
        // while time 1000 selects only the second. Captions with a set line go out unchanged; the
        // others are collected to be positioned afterwards.
        ArrayList list = new ArrayList<>();
        ArrayList unpositioned = new ArrayList<>();
        int i = 0;
        int index = 0;
        while (true) {
            List cues = (List) source;
            if (index >= cues.size()) {
                break;
            }
            int rangeIndex = index * 2;
            long[] ranges = (long[]) state;
            if (ranges[rangeIndex] <= timeUs) {
                rangeIndex++;
                if (timeUs < ranges[rangeIndex]) {
                    Episode episode = (Episode) cues.get(index);
                    Caption caption = episode.caption;
                    // -Float.MAX_VALUE marks a line that was not set
                    if (caption.line == -3.4028235E38F) {
                        unpositioned.add(episode);
                    } else {
                        list.add(caption);
                    }
                }
            }
            index++;
        }
        // Unpositioned captions are sorted with EpisodeComparator(1), then given lines -1, -2, …
        // with line type 1, so each one gets a distinct line in sorted order and they do not
        // overlap.
        Collections.sort(unpositioned, new EpisodeComparator(1));
        for (; i < unpositioned.size(); i++) {
            CaptionBuilder builder = ((Episode) unpositioned.get(i)).caption.buildUpon();
            builder.line = -1 - i;
            builder.lineType = 1;
            list.add(builder.build());
        }
        return list;
    }

    @Override
    public int getTrackCount() {
        // This is the same times array that getIndexForTime and getTimeUs read.
        return ((long[]) cache).length;
    }

    @Override
    public void init(PlaybackClock clock, Playable playable, TrackSetup setup) {
        state = clock;
        setup.generateNewId();
        setup.checkInitialized();
        TrackOutput output = playable.track(setup.trackId, 5);
        cache = output;
        output.format((Format) source);
    }

    @Override
    public void unregisterCallback() {
        ((ConnectivityManager) source).unregisterNetworkCallback((NetworkCallbackImpl) cache);
    }

    @Override
    public void sampleData(DataBuffer buffer) {
        // The sample time is lastTimestamp plus offset when an anchor is set (5000 + 200 gives
        // 5200), and otherwise the clock's current position. A buffer is dropped when either that
        // time or the media time is unset.
        Assertions.checkNotNull((PlaybackClock) state);
        int sdkInt = MediaUtil.SDK_INT;
        PlaybackClock clock = (PlaybackClock) state;
        long position;
        // -9223372036854775807L stands for an unset time
        synchronized (clock) {
            long anchorTime = clock.lastTimestamp;
            position = anchorTime != -9223372036854775807L ? anchorTime + clock.offset : clock.currentPosition();
        }
        long mediaTime = ((PlaybackClock) state).getMediaTime();
        if (position != -9223372036854775807L && mediaTime != -9223372036854775807L) {
            Format format = (Format) source;
            // The format is re-sent only when the media time differs from the stored subsample
            // offset, and the updated Format replaces source so the same offset is not sent again.
            if (mediaTime != format.subsampleOffsetUs) {
                FormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = mediaTime;
                Format newFormat = new Format(builder);
                source = newFormat;
                ((TrackOutput) cache).format(newFormat);
            }
            // The whole remaining buffer is written as one sample with flag 1, carrying the
            // computed position.
            int bytes = buffer.remaining();
            ((TrackOutput) cache).sample(bytes, buffer);
            ((TrackOutput) cache).sampleMetadata(position, 1, bytes, 0, null);
        }
    }

    public void initCaptions(Playable playable, TrackSetup setup) {
        // Opens one type 3 track per caption format, each under a new id. Only CEA-608 and CEA-708
        // MIME types are accepted, and anything else fails the check. A format without an id takes
        // the setup's formatId. Only the id, MIME, selection flags, language, accessibility
        // channel and initialization data are copied.
        int i = 0;
        while (true) {
            TrackOutput[] outputs = (TrackOutput[]) state;
            if (i >= outputs.length) {
                return;
            }
            setup.generateNewId();
            setup.checkInitialized();
            TrackOutput output = playable.track(setup.trackId, 3);
            Format format = (Format) ((List) source).get(i);
            String mimeType = format.sampleMimeType;
            boolean valid = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Assertions.checkWithMessage("Invalid closed caption MIME type provided: " + mimeType, valid);
            String id = format.id;
            if (id == null) {
                setup.checkInitialized();
                id = setup.formatId;
            }
            FormatBuilder builder = new FormatBuilder();
            builder.id = id;
            builder.sampleMimeType = MimeTypes.getMimeType(mimeType);
            builder.selectionFlags = format.selectionFlags;
            builder.language = format.language;
            builder.accessibilityChannel = format.accessibilityChannel;
            builder.initializationData = format.initializationData;
            output.format(new Format(builder));
            outputs[i] = output;
            i++;
        }
    }

    public long getDurationUs() {
        // Reports the read position of the ExtractorInput created by initExtractor, or -1 before
        // any input exists.
        ExtractorInput input = (ExtractorInput) this.cache;
        return input != null ? input.position : -1L;
    }

    public boolean advanceLine() throws IOException {
        // A line already held in cache counts as available, so repeated calls do not consume
        // input.
        if ((String) cache != null) {
            return true;
        }
        // Queued lines are served before the reader and are used as they are, without trimming or
        // blank-skipping.
        ArrayDeque pending = (ArrayDeque) state;
        if (!pending.isEmpty()) {
            String next = (String) pending.poll();
            next.getClass();
            cache = next;
            return true;
        }
        String trimmed;
        // Reader lines are trimmed, and blank or whitespace-only lines are skipped. At end of
        // stream cache is left null and false is returned.
        do {
            String line = ((BufferedReader) source).readLine();
            cache = line;
            if (line == null) {
                return false;
            }
            trimmed = line.trim();
            cache = trimmed;
        } while (trimmed.isEmpty());
        return true;
    }

    public void initExtractor(DataReader reader, Uri uri, Map map, long position, long length, ContentFactory factory) {
        // Each call creates a new ExtractorInput at the given position. If an extractor has
        // already been chosen, it is reused and not initialized again.
        try {
            ExtractorInput input = new ExtractorInput(reader, position, length);
            this.cache = input;
            if ((Extractor) state != null) {
                return;
            }
            Extractor[] extractors = ((ExtractorProvider) source).createExtractors(uri, map);
            ListBuilder scope = Lists.createBuilder(extractors.length);
            int count = extractors.length;
            boolean passes = true;
            // With exactly one extractor, it is used without sniffing. Otherwise the extractors
            // are sniffed in order, and the first that accepts the input wins. Names of the
            // rejecting extractors are collected, and the peek position is reset after every
            // attempt so the next sniff starts from the same place.
            if (count != 1) {
                int extractorCount = extractors.length;
                int i = 0;
                while (true) {
                    if (i < extractorCount) {
                        Extractor extractor = extractors[i];
                        matched: {
                            boolean positionValid;
                            handled: {
                                try {
                                    if (false) {
                                        throw (EOFException) null;
                                    }
                                    if (extractor.sniff(input)) {
                                        state = extractor;
                                        break matched;
                                    }
                                    scope.add(extractor.getName());
                                } catch (EOFException e) {
                                    // An EOFException during a sniff counts as a rejection, but
                                    // only if the sniff left the input's read position where it
                                    // started; otherwise checkState fails.
                                    positionValid = (Extractor) state != null || input.position == position;
                                    break handled;
                                } catch (Throwable e) {
                                    // Any other failure also checks that the read position did not
                                    // move, resets the peek position and propagates.
                                    Assertions.checkState((Extractor) state == null && input.position != position ? false : passes);
                                    input.peekPosition = 0;
                                    throw e;
                                }
                                positionValid = (Extractor) state != null || input.position == position;
                            }
                            Assertions.checkState(positionValid);
                            input.peekPosition = 0;
                            i++;
                            continue;
                        }
                        input.peekPosition = 0;
                    }
                    if ((Extractor) state != null) {
                        break;
                    }
                    // No extractor matched: the message lists the names of the extractors selected
                    // by Filter(21), separated by commas, and a ParseException is thrown.
                    Joiner joiner = new Joiner(", ");
                    Iterator iterator = Sequences.filter(Lists.asList(extractors), new Filter(21)).iterator();
                    StringBuilder builder = new StringBuilder();
                    joiner.appendTo(builder, iterator);
                    String s = "None of the available extractors (" + builder.toString() + ") could read the stream.";
                    uri.getClass();
                    Scope scopeDone = scope.build();
                    ParseException parseException = new ParseException(s, null, false, 1);
                    Lists.close(scopeDone);
                    throw parseException;
                }
            } else {
                state = extractors[0];
            }
            ((Extractor) state).init(factory);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String nextLine() throws IOException {
        // Consumes the current line: cache is cleared so the next call advances. Throws
        // NoSuchElementException once input is exhausted.
        if (!advanceLine()) {
            throw new NoSuchElementException();
        }
        String line = (String) this.cache;
        this.cache = null;
        return line;
    }

    public Request createBitmapRequest(Job job, Size size) {
        // A hardware config falls back to ARGB_8888 when the job rejects it or the HardwareSupport
        // cannot decode at this size. The job's scale is used only when both width and height are
        // defined; otherwise the scale is FIT.
        job.data.getClass();
        Bitmap.Config config = job.config;
        Bitmap.Config resolved = UiUtils.isHardwareConfig(config) && (!isConfigSupported(job, config) || !((HardwareSupport) this.cache).canDecode(size)) ? Bitmap.Config.ARGB_8888 : config;
        android.support.v4.media.session.b_2 widthSpec = size.width;
        Dimension undefined = Dimension.UNDEFINED;
        dimension.Scale scale = !widthSpec.equals(undefined) && !size.height.equals(undefined) ? job.outputScale : dimension.Scale.FIT;
        boolean allowRgb;
        // RGB is allowed only when the job allows it and the resolved config is not ALPHA_8.
        if (job.allowRgb) {
            job.data.getClass();
            if (resolved != Bitmap.Config.ALPHA_8) {
                allowRgb = true;
            } else {
                allowRgb = false;
            }
        } else {
            allowRgb = false;
        }
        boolean preferHardware = Bitmaps.isHardwareAllowed(job);
        Transformation transformation = job.transformation;
        image.Scale outputScale = job.scale;
        Precision memoryPolicy = job.memoryPolicy;
        Precision diskPolicy = job.diskPolicy;
        Context context = job.context;
        boolean strict = job.strictHardware;
        ImageSize imageSize = job.imageSize;
        Precision networkPolicy = job.networkPolicy;
        // No colour space and no cache key are passed to the request.
        return new Request(context, resolved, null, size, scale, preferHardware, allowRgb, strict, null, imageSize, transformation, outputScale, memoryPolicy, diskPolicy, networkPolicy);
    }

    @Override
    public void release() {
        ((Playable) source).release();
    }

    public void removeCodec(MediaCodec codec) {
        // The controller is updated only when the set actually held the codec, and only if a
        // controller exists.
        if (((HashSet) source).remove(codec)) {
            LoudnessCodecController controller = (LoudnessCodecController) this.cache;
            if (controller != null) {
                controller.removeMediaCodec(codec);
            }
        }
    }

    @Override
    public void setListener(MessageListener listener) {
        ((Playable) source).setListener(listener);
    }

    public ApiService(String url) {
        // The Format carries only a sample MIME type derived from the given string; init and
        // sampleData later send it, and sampleData updates it.
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = MimeTypes.getMimeType(url);
        source = new Format(builder);
    }

    /**
     * Wraps a Playable so that type 3 tracks are filtered; the SparseArray starts empty and fills
     * on demand in track.
     */
    public ApiService(Playable playable, TrackFilter filter) {
        source = playable;
        state = filter;
        cache = new SparseArray<>();
    }

    public ApiService(ArrayDeque pending, BufferedReader reader) {
        // Lines in the pending queue are returned before any line is read from the reader.
        state = pending;
        source = reader;
    }

}
