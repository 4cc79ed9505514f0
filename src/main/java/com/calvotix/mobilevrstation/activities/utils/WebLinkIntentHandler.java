/*
 * Recognizes an incoming Intent whose data path starts with /j/ and turns the encoded JSON after
 * that prefix into a pending network video request. isWebIntent reads the JSON in one pass into
 * local strings and a settings map. It then maps the short codes to a playback type, an aspect
 * ratio and, when a projection is given, a temporary preset. On success it writes to the shared
 * TransferState singleton and returns true; any other outcome, including a thrown exception,
 * returns false.
 */
package com.calvotix.mobilevrstation.activities.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;
import com.calvotix.mobilevrstation.vr.manager.MediaManagerAspectRatios;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFlip;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionIPD;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType;
import com.calvotix.mobilevrstation.vr.shared.MediaRequest;
import com.calvotix.mobilevrstation.vr.shared.TransferState;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This code will try to decode a Base64 encoded JSON object passed through a specific URL pattern.
 */
public class WebLinkIntentHandler {

    /**
     * Returns true only when a request was stored; false also covers a link that decoded but had
     * no non-blank url. Example: /j/ plus the Base64 of {"url":"v.mp4","type":"sbs"} gives
     * FLAT_LR, Undefined aspect, no preset and restore true.
     */
    public static boolean isWebIntent(Intent intent) {
        // Intents without data, such as a plain launcher start, skip parsing and return false.
        if (intent.getData() != null) {

            try {
                // getPath excludes scheme, host and query; a null path makes matches throw, and
                // the catch turns that into a false return.
                String urlPart = intent.getData().getPath();

                // Links carry their data after a /j/ prefix: /j/{data}

                if (urlPart.matches("/j/.*")) {
                    // substring(3) drops the "/j/" prefix, and the rest is URL-decoded, keeping any
                    // plus of the Base64 alphabet, and then Base64-decoded. The reader below uses
                    // the platform default charset, which is UTF-8 on Android.
                    byte[] dataDecoded = Base64.decode(Uri.decode(urlPart.substring(3)), Base64.DEFAULT);
                    JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(dataDecoded)));

                    // The payload must be a JSON object at top level; an array or a bare value
                    // throws and the link is rejected.
                    reader.beginObject();
                    // Each field keeps its default when its key is absent; restore starts true, so
                    // a link has to switch it off.
                    String url = null;
                    String title = null;
                    String type = null;
                    String aspect = null;
                    int limit = 0;
                    String mode = null;
                    String fill = null;
                    String flip = null;
                    String filter = null;
                    String proj = null;
                    boolean restore = true;
                    // Settings are collected even without a proj key, but they are applied only if
                    // a preset is built further down.
                    Map<String, String> settings = Maps.newHashMap();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // Keys may come in any order, and a repeated key overwrites the earlier
                        // value because each case only reassigns its variable.
                        switch (name) {
                            case "url":
                                // nextString also accepts a JSON number and returns its text, but
                                // a null, boolean, object or array here throws and rejects the
                                // link.
                                url = reader.nextString();
                                break;
                            case "title":
                                // A non-string title, such as null or a number, is skipped instead
                                // of failing the link.
                                if (reader.peek() == JsonToken.STRING) {
                                    title = reader.nextString();
                                } else {
                                    reader.skipValue();
                                }
                                break;
                            case "limit":
                                // nextInt throws for a fractional or non-numeric value such as
                                // 2.5, which rejects the whole link.
                                limit = reader.nextInt();
                                break;
                            case "type":
                                type = reader.nextString();
                                break;
                            case "aspect":
                                aspect = reader.nextString();
                                break;
                            case "preset":
                                // preset must be an object, and its inner keys are read until it
                                // closes; the endObject below must run before the outer loop reads
                                // its next name.
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    name = reader.nextName();
                                    switch (name) {
                                        case "settings":
                                            reader.beginObject();
                                            String psName;
                                            while (reader.hasNext()) {
                                                psName = reader.nextName();
                                                // Only string and number settings are kept;
                                                // booleans, nulls, objects and arrays are skipped
                                                // without error.
                                                switch (reader.peek()) {
                                                    case STRING:
                                                        settings.put(psName, reader.nextString());
                                                        break;
                                                    case NUMBER:
                                                        // Numbers are stored through Double.toString, so 2
                                                        // becomes "2.0" and 0.5 stays "0.5"; setAttribute
                                                        // receives that form.
                                                        settings.put(psName, Double.toString(reader.nextDouble()));
                                                        break;
                                                    default:
                                                        reader.skipValue();
                                                        break;
                                                }
                                            }
                                            reader.endObject();
                                            break;
                                        case "mode":
                                            mode = reader.nextString();
                                            break;
                                        case "fill":
                                            fill = reader.nextString();
                                            break;
                                        case "ipd":
                                            // The ipd value is read only to keep the reader in
                                            // step and is not stored; the preset always uses
                                            // PresetDefinitionIPD.Normal.
                                            reader.nextString();
                                            break;
                                        case "flip":
                                            flip = reader.nextString();
                                            break;
                                        case "filter":
                                            filter = reader.nextString();
                                            break;
                                        case "proj":
                                            proj = reader.nextString();
                                            break;
                                        default:
                                            // Unknown preset keys are skipped whole, nested
                                            // structures included, so extra keys of any shape are
                                            // tolerated.
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                break;
                            case "restore":
                                // Only the exact string "true" keeps restore on, and any other
                                // string such as "false" or "yes" turns it off. A JSON boolean
                                // makes nextString throw, which ends in the catch and a false
                                // return.
                                String restoreValue = reader.nextString();
                                restore = "true".equals(restoreValue);
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    // Closing the top-level object requires it to be complete; a truncated payload
                    // throws here or earlier and is rejected.
                    reader.endObject();
                    reader.close();


                    // Without a non-blank url nothing is stored and control falls through to
                    // return false, even for otherwise valid JSON.
                    if (StringUtils.isNotBlank(url)) {

                        // "2d" and any unrecognized type code keep FLAT_2D; e.g. "sbs.360" gives
                        // SPHERE_LR and "lr.eac" gives EAC_LR.
                        PlaybackType playbackType = PlaybackType.FLAT_2D;
                        if (StringUtils.isNotBlank(type)) {
                            switch (type) {
                                case "2d":
                                default:
                                    break;
                                case "2d.360":
                                    playbackType = PlaybackType.SPHERE_2D;
                                    break;
                                case "2d.ffd":
                                    playbackType = PlaybackType.FFD_2D;
                                    break;
                                case "sbs":
                                    playbackType = PlaybackType.FLAT_LR;
                                    break;
                                case "sbs.180":
                                    playbackType = PlaybackType.DOME_LR;
                                    break;
                                case "sbs.360":
                                    playbackType = PlaybackType.SPHERE_LR;
                                    break;
                                case "sbs.ffd":
                                    playbackType = PlaybackType.FFD_LR;
                                    break;
                                case "ovr":
                                    playbackType = PlaybackType.FLAT_TB;
                                    break;
                                case "ovr.360":
                                    playbackType = PlaybackType.SPHERE_TB;
                                    break;
                                case "2d.180":
                                    playbackType = PlaybackType.DOME_2D;
                                    break;
                                case "2d.eac":
                                    playbackType = PlaybackType.EAC_2D;
                                    break;
                                case "lr.eac":
                                    playbackType = PlaybackType.EAC_LR;
                                    break;
                            }
                        }

                        // Codes must match exactly, so "a16_9" maps to Ratio169 while "16_9" keeps
                        // Undefined, as any unknown code does.
                        MediaManagerAspectRatios aspectRatio = MediaManagerAspectRatios.Undefined;
                        if (StringUtils.isNotBlank(aspect)) {
                            switch (aspect) {
                                case "a3_2":
                                    aspectRatio = MediaManagerAspectRatios.Ratio32;
                                    break;
                                case "a16_9":
                                    aspectRatio = MediaManagerAspectRatios.Ratio169;
                                    break;
                                case "a16_10":
                                    aspectRatio = MediaManagerAspectRatios.Ratio1610;
                                    break;
                                case "a4_3":
                                    aspectRatio = MediaManagerAspectRatios.Ratio43;
                                    break;
                                case "a1.43_1":
                                    aspectRatio = MediaManagerAspectRatios.Ratio143;
                                    break;
                                case "a1.85_1":
                                    aspectRatio = MediaManagerAspectRatios.Ratio185;
                                    break;
                                case "a2.39_1":
                                    aspectRatio = MediaManagerAspectRatios.Ratio239;
                                    break;
                                case "a2.35_1":
                                    aspectRatio = MediaManagerAspectRatios.Ratio235;
                                    break;
                                case "a1_1":
                                    aspectRatio = MediaManagerAspectRatios.Square;
                                    break;
                            }
                        }

                        // A preset is built only when proj is non-blank; otherwise mode, fill,
                        // flip, filter and settings are ignored and the request carries a null
                        // definition.
                        PresetDefinition definition = null;
                        if (StringUtils.isNotBlank(proj)) {

                            // Unknown mode codes keep FLAT, the same result as "2d".
                            PresetDefinitionMode pdMode = PresetDefinitionMode.FLAT;

                            if (StringUtils.isNotBlank(mode)) {
                                switch (mode) {
                                    case "2d":
                                        pdMode = PresetDefinitionMode.FLAT;
                                        break;
                                    case "sbs":
                                        pdMode = PresetDefinitionMode.SBS;
                                        break;
                                    case "ovr":
                                        pdMode = PresetDefinitionMode.OVR;
                                        break;
                                }
                            }

                            // The code "fit" selects Standard, and unknown codes keep Adapt.
                            PresetDefinitionFill pdFill = PresetDefinitionFill.Adapt;

                            if (StringUtils.isNotBlank(fill)) {
                                switch (fill) {
                                    case "adapt":
                                        pdFill = PresetDefinitionFill.Adapt;
                                        break;
                                    case "stretch":
                                        pdFill = PresetDefinitionFill.Stretch;
                                        break;
                                    case "fit":
                                        pdFill = PresetDefinitionFill.Standard;
                                        break;
                                }
                            }

                            // The code "2d" selects FLAT, and unknown codes keep OFF.
                            PresetDefinitionFlip pdFlip = PresetDefinitionFlip.OFF;

                            if (StringUtils.isNotBlank(flip)) {
                                switch (flip) {
                                    case "on":
                                        pdFlip = PresetDefinitionFlip.ON;
                                        break;
                                    case "off":
                                        pdFlip = PresetDefinitionFlip.OFF;
                                        break;
                                    case "2d":
                                        pdFlip = PresetDefinitionFlip.FLAT;
                                        break;
                                }
                            }

                            // Unknown filter codes keep OFF, so only the three named colour pairs
                            // turn a filter on.
                            PresetDefinitionColorFilters pdFilter = PresetDefinitionColorFilters.OFF;

                            if (StringUtils.isNotBlank(filter)) {
                                switch (filter) {
                                    case "off":
                                        pdFilter = PresetDefinitionColorFilters.OFF;
                                        break;
                                    case "redblue":
                                        pdFilter = PresetDefinitionColorFilters.REDBLUE;
                                        break;
                                    case "redgreen":
                                        pdFilter = PresetDefinitionColorFilters.REDGREEN;
                                        break;
                                    case "redcyan":
                                        pdFilter = PresetDefinitionColorFilters.REDCYAN;
                                        break;
                                }
                            }

                            // Uses the literal name "TEMP", id -1 and the proj string as given;
                            // the settings are then applied one by one in the map's unspecified
                            // iteration order.
                            definition = new PresetDefinition("TEMP", -1, proj, PresetDefinitionType.Common, pdFill, pdMode, PresetDefinitionIPD.Normal, pdFlip, pdFilter);
                            for (Map.Entry<String, String> entry : settings.entrySet()) {
                                definition.setAttribute(entry.getKey(), entry.getValue());
                            }
                        }

                        // TransferState.SINGLETON is process-wide state, and this method writes to
                        // it only on the success path.
                        TransferState transferState = TransferState.SINGLETON;

                        // Auto transfer is switched on before the request is stored, so both are
                        // set by the time true is returned.
                        transferState.setAutoTransfer(true);
                        // The request is always a VIDEO from NETWORK and carries the parsed values
                        // and an empty immutable map.
                        transferState.setMediaRequest(new MediaRequest(url, MediaRequest.Type.VIDEO, MediaRequest.Source.NETWORK, playbackType, aspectRatio, definition, restore, ImmutableMap.<String, String>of()));
                        return true;

                    }
                }
            } catch (Exception ignored) {
                // Invalid link
            }
        }
        // Reached for missing data, paths that do not start with /j/ and blank urls, and after any
        // decoding or parsing exception, because the catch swallows them all.
        return false;
    }
}
