/*
 * Turns the JSON strings carried by an RDSRadioMetadata into DTOs through GsonUtil, maps a parsed
 * JSI3 DTO onto a MusicLogDTO, and parses numeric song ids. Parse failures are caught and reported
 * as null or -1 rather than thrown, but radioMetadata and musicdbId are dereferenced and must be
 * non-null.
 */
package com.solterix.rds.library.media.util;

import android.util.Log;

import com.solterix.rds.library.media.player.RDSExtrMetadataDTO;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.util.GsonUtil;

public class RDSMediaUtil {

    public static RDSJSI3MetadataDTO getJSI3Metadata(RDSRadioMetadata radioMetadata) {
        RDSJSI3MetadataDTO jsi3DTO = null;
        // A null or empty jsi3 string skips parsing and yields null; a malformed one logs the raw
        // string and also yields null.
        if (radioMetadata.getJsi3() != null && radioMetadata.getJsi3().length() > 0) {
            try {
                jsi3DTO = GsonUtil.fromJson(radioMetadata.getJsi3(), RDSJSI3MetadataDTO.class);
            } catch (Exception ignored) {
                Log.e("RDSNextUtil", "getJSI3Metadata " + radioMetadata.getJsi3());
            }
        }
        return jsi3DTO;
    }

    public static RDSExtrMetadataDTO getExtrMetadata(RDSRadioMetadata radioMetadata) {
        RDSExtrMetadataDTO extrMetadataDTO = null;
        // Works like getJSI3Metadata, but parse failures are dropped without logging.
        if (radioMetadata.getExtr() != null && radioMetadata.getExtr().length() > 0) {
            try {
                extrMetadataDTO = GsonUtil.fromJson(radioMetadata.getExtr(), RDSExtrMetadataDTO.class);
            } catch (Exception ignored) {
            }
        }
        return extrMetadataDTO;
    }


    public static MusicLogDTO getMusicLogFromJSI3Metadata(RDSJSI3MetadataDTO jsi3Metadata) {
        MusicLogDTO musicLog = null;
        if (jsi3Metadata != null) {
            try {
                // The object exists before any setter runs, so if the id conversion or a getter
                // throws, it is returned with only the fields set before the failure instead of
                // null.
                musicLog = new MusicLogDTO();
                musicLog.setMusic_log_idmusicdb(Long.valueOf(jsi3Metadata.getMetadataId()));
                musicLog.setMusic_log_artist(jsi3Metadata.getArtista());
                musicLog.setMusic_log_title(jsi3Metadata.getTraccia());
                musicLog.setMusic_log_cover_full(jsi3Metadata.getCover());
                musicLog.setMusic_log_type(jsi3Metadata.getMetadataType());
                musicLog.setLyrics(jsi3Metadata.getLyrics());
            } catch (Exception e) {
                Log.w("RDSMediaUtil", "getMusicLogFromJSI3Metadata parse error " + e.getMessage());
            }
        }
        return musicLog;
    }

    public static long extractSongId(String musicdbId) {
        long songId = -1;

        // Trimming runs outside the try, so a null id throws; " 42 " gives 42 and "abc" gives -1.
        musicdbId = musicdbId.trim();
        try {
            songId = Long.parseLong(musicdbId);
        } catch (Exception e) {
        }
        return songId;
    }


}
