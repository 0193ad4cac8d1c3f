/*
 * Media3 analytics listener that turns selected player events into short, readable lines and
 * passes each one to the logger function. Audio and video format changes, the first rendered
 * frame, load errors, dropped frames, bandwidth estimates, state changes and player errors each
 * produce a message. Timeline, track, cue, downstream-format and suppression callbacks are
 * overridden with empty bodies and log nothing. Player errors are first mapped from their numeric
 * code to a constant name. The only state is the logger reference, and each callback builds its
 * message from its own arguments.
 */
package app.iptv;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class PlaybackEventLogger implements AnalyticsListener {
    /**
     * Receives each message as a String; whatever it returns is discarded.
     */
    public final Function1 logger;

    public PlaybackEventLogger(Function1 logger) {
        this.logger = logger;
    }

    /**
     * Timeline changes produce no log line.
     */
    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        x1.g_2.e(format, "format");
        // Example: a stereo track with MIME type audio/mp4a-latm logs "Audio audio/mp4a-latm 2ch".
        // An unset MIME type prints as null, and an unset channel count prints as Format.NO_VALUE,
        // which is -1.
        this.logger.invoke("Audio " + format.sampleMimeType + " " + format.channelCount + "ch");
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        x1.g_2.e(format, "format");
        // Logs the MIME type and pixel size, e.g. "Video video/avc 1920x1080"; unset dimensions
        // print as -1.
        this.logger.invoke("Video " + format.sampleMimeType + " " + format.width + "x" + format.height);
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        x1.g_2.e(output, "output");
        // Only the fact that a first frame was rendered is logged; the output surface and the
        // render time are not used.
        this.logger.invoke("First video frame rendered");
    }

    @Override
    public void onTracksChanged(EventTime eventTime, Tracks tracks) {
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean cancelled) {
        x1.g_2.e(error, "error");
        // Only the exception's simple class name and the cancelled flag are logged, not its
        // message, e.g. "Load error SocketTimeoutException cancelled=false".
        this.logger.invoke("Load error " + error.getClass().getSimpleName() + " cancelled=" + cancelled);
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Example: 12 frames dropped over 2500 ms logs "Dropped 12 frames in 2500ms".
        this.logger.invoke("Dropped " + droppedFrames + " frames in " + elapsedMs + "ms");
    }

    @Override
    public void onCues(EventTime eventTime, CueGroup cueGroup) {
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {
    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        // bitrateEstimate is in bits per second, and integer division by 1000 truncates, so
        // 2,499,999 logs "Bandwidth 2499kbps".
        this.logger.invoke("Bandwidth " + (bitrateEstimate / 1000) + "kbps");
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        // The state is passed on as a raw int with no name lookup; in Media3, values 1 to 4 stand
        // for idle, buffering, ready and ended.
        this.logger.invoke(A.b_2.i(state, "Player state "));
    }

    /**
     * Maps the error code to a constant name through a chain of ifs and nested switches, then logs
     * one line.
     */
    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        String str;
        x1.g_2.e(error, "error");
        int i = error.errorCode;
        // The single codes -100, -6, -4, -3, -2, 7000 and 7001 are tested by the if chain first.
        // The ranges -110 to -102 and the 1000s to 6000s are then handled by nested switches, and
        // each switch's default falls through to the next range.
        if (i == -100) {
            str = "ERROR_CODE_DISCONNECTED";
        } else if (i == -6) {
            str = "ERROR_CODE_NOT_SUPPORTED";
        } else if (i == -4) {
            str = "ERROR_CODE_PERMISSION_DENIED";
        } else if (i == -3) {
            str = "ERROR_CODE_BAD_VALUE";
        } else if (i == -2) {
            str = "ERROR_CODE_INVALID_STATE";
        } else if (i != 7000) {
            if (i == 7001) {
                str = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            } else {
                // Codes -110 to -102 are matched here; any other value drops into the 1000-range
                // switch.
                switch (i) {
                    case -110:
                        str = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                        break;
                    case -109:
                        str = "ERROR_CODE_END_OF_PLAYLIST";
                        break;
                    case -108:
                        str = "ERROR_CODE_SETUP_REQUIRED";
                        break;
                    case -107:
                        str = "ERROR_CODE_SKIP_LIMIT_REACHED";
                        break;
                    case -106:
                        str = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                        break;
                    case -105:
                        str = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                        break;
                    case -104:
                        str = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                        break;
                    case -103:
                        str = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                        break;
                    case -102:
                        str = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                        break;
                    default:
                        // Codes 1000 to 1004 are the general codes; other values move on to the
                        // 2000 input/output switch.
                        switch (i) {
                            case 1000:
                                str = "ERROR_CODE_UNSPECIFIED";
                                break;
                            case 1001:
                                str = "ERROR_CODE_REMOTE_ERROR";
                                break;
                            case 1002:
                                str = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                                break;
                            case 1003:
                                str = "ERROR_CODE_TIMEOUT";
                                break;
                            case 1004:
                                str = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                                break;
                            default:
                                // Worked example: 2001 fails every earlier test and misses the
                                // -110 and 1000 switches, then matches here, so the log reads
                                // "Player error ERROR_CODE_IO_NETWORK_CONNECTION_FAILED".
                                switch (i) {
                                    case 2000:
                                        str = "ERROR_CODE_IO_UNSPECIFIED";
                                        break;
                                    case 2001:
                                        str = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                                        break;
                                    case 2002:
                                        str = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                                        break;
                                    case 2003:
                                        str = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                                        break;
                                    case 2004:
                                        str = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                                        break;
                                    case 2005:
                                        str = "ERROR_CODE_IO_FILE_NOT_FOUND";
                                        break;
                                    case 2006:
                                        str = "ERROR_CODE_IO_NO_PERMISSION";
                                        break;
                                    case 2007:
                                        str = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                                        break;
                                    case 2008:
                                        str = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                                        break;
                                    default:
                                        // Codes 3001 to 3004 are parsing codes; 3000 itself has no
                                        // case and ends up as "invalid error code".
                                        switch (i) {
                                            case 3001:
                                                str = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                                                break;
                                            case 3002:
                                                str = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                                                break;
                                            case 3003:
                                                str = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                                                break;
                                            case 3004:
                                                str = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                                                break;
                                            default:
                                                // Codes 4001 to 4006 are decoder codes; 4000
                                                // likewise falls through to the final default.
                                                switch (i) {
                                                    case 4001:
                                                        str = "ERROR_CODE_DECODER_INIT_FAILED";
                                                        break;
                                                    case 4002:
                                                        str = "ERROR_CODE_DECODER_QUERY_FAILED";
                                                        break;
                                                    case 4003:
                                                        str = "ERROR_CODE_DECODING_FAILED";
                                                        break;
                                                    case 4004:
                                                        str = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                                                        break;
                                                    case 4005:
                                                        str = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                                                        break;
                                                    case 4006:
                                                        str = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                                                        break;
                                                    default:
                                                        // Codes 5001 to 5004 are audio track codes.
                                                        switch (i) {
                                                            case 5001:
                                                                str = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                                                                break;
                                                            case 5002:
                                                                str = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                                                                break;
                                                            case 5003:
                                                                str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                                                                break;
                                                            case 5004:
                                                                str = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                                                                break;
                                                            default:
                                                                // Codes 6000 to 6008 form the last named range.
                                                                switch (i) {
                                                                    case 6000:
                                                                        str = "ERROR_CODE_DRM_UNSPECIFIED";
                                                                        break;
                                                                    case 6001:
                                                                        str = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                                                                        break;
                                                                    case 6002:
                                                                        str = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                                                                        break;
                                                                    case 6003:
                                                                        str = "ERROR_CODE_DRM_CONTENT_ERROR";
                                                                        break;
                                                                    case 6004:
                                                                        str = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                                                                        break;
                                                                    case 6005:
                                                                        str = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                                                                        break;
                                                                    case 6006:
                                                                        str = "ERROR_CODE_DRM_SYSTEM_ERROR";
                                                                        break;
                                                                    case 6007:
                                                                        str = "ERROR_CODE_DRM_DEVICE_REVOKED";
                                                                        break;
                                                                    case 6008:
                                                                        str = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                                                                        break;
                                                                    default:
                                                                        // Any unmatched code is labelled by size alone.
                                                                        // Values of 1000000 and above count as custom.
                                                                        // Everything else counts as invalid, including other
                                                                        // negatives and gaps such as 3000 or 9999.
                                                                        str = i >= 1000000 ? "custom error code" : "invalid error code";
                                                                        break;
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
            }
        } else {
            // Reached only when the code equals 7000.
            str = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
        }
        // Every branch assigns str, so the message is always "Player error " followed by either a
        // constant name or one of the two fallback labels.
        this.logger.invoke("Player error " + str);
    }
}
