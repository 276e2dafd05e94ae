package graphics.continuum.data.copp;

import graphics.continuum.data.JsonUtil;
import graphics.continuum.data.copp.models.COPPDownload;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.product.DownloadManager;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CoppJsonTest {

    private static final String DOWNLOADS = "[{\"isAccessible\": true, \"id\": 7, \"versionId\": 204, \"displayName\": \"Continuum 2.0.4\","
            + " \"productFamily\": \"Continuum\", \"parentFamily\": \"Continuum\", \"minecraftVersion\": \"1.20.1\", \"resolution\": \"\","
            + " \"description\": \"d\", \"filename\": \"continuum-2.0.4.bin\", \"isFocal\": true, \"productVersion\": \"Continuum 2\","
            + " \"buildDate\": \"2023-08-01T12:30:00\"}]";

    @Test
    void downloadListReadsAndRoundTripsItsBuildDate() throws Exception {
        List<COPPDownload> downloads = JsonUtil.MAPPER.readValue(DOWNLOADS,
                JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, COPPDownload.class));
        COPPDownload download = downloads.get(0);
        assertEquals(7, download.downloadId);
        assertEquals("Continuum 2", download.project);
        assertEquals(LocalDateTime.of(2023, 8, 1, 12, 30), download.releaseDate);

        // the saved account writes its downloads back and reads them at the next start
        COPPDownload saved = JsonUtil.MAPPER.readValue(JsonUtil.MAPPER.writeValueAsString(download), COPPDownload.class);
        assertEquals(download.releaseDate, saved.releaseDate);
        assertEquals(download.filename, saved.filename);

        assertThrows(Exception.class, () -> JsonUtil.MAPPER.readValue(DOWNLOADS.replace("\"buildDate\"", "\"date\""),
                JsonUtil.MAPPER.getTypeFactory().constructCollectionType(List.class, COPPDownload.class)));
    }

    @Test
    void loginResponseNeedsEveryKey() throws Exception {
        String json = "{\"code\": \"200\", \"description\": \"OK\", \"message\": \"Welcome\", \"success\": true, \"loginToken\": \"l\","
                + " \"accessToken\": \"a\", \"accessTokenExpiresIn\": 3600, \"isVerified\": true}";
        COPPLoginResponse response = JsonUtil.MAPPER.readValue(json, COPPLoginResponse.class);
        assertTrue(response.isSuccess());
        assertEquals("Welcome", response.getMessage());
        assertEquals(3600, response.getAccessTokenExpiresIn());

        assertThrows(Exception.class, () -> JsonUtil.MAPPER.readValue(json.replace("\"loginToken\": \"l\",", ""), COPPLoginResponse.class));
    }

    @Test
    void productFamiliesMatchTheirType() {
        assertEquals(ContinuumProductType.CONTINUUM_PUBLIC_RELEASE, ContinuumProductType.getTypeOf("Continuum"));
        assertEquals(ContinuumProductType.CONTINUUM_EARLY_ACCESS, ContinuumProductType.getTypeOf("Continuum EA"));
        assertEquals(ContinuumProductType.STRATUM, ContinuumProductType.getTypeOf("Stratum (1.13.2)"));
        assertEquals(ContinuumProductType.STRATUM_FAST_LEAVES, ContinuumProductType.getTypeOf("Stratum Performance Leaves"));
        assertNull(ContinuumProductType.getTypeOf("All Products"));
        assertNull(ContinuumProductType.getTypeOf("continuum"));
    }

    @Test
    void downloadProgressFollowsTheBytesReceived() {
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(null);
        request.setSize(2048);
        request.increment(512);
        assertEquals(0.25f, request.getProgress());
        assertFalse(request.hasFinished());
        request.increment(1536);
        assertTrue(request.hasFinished());

        request.cancel();
        assertTrue(request.wasCancelled());
        request.restart();
        assertEquals(DownloadManager.DownloadState.DOWNLOADING, request.getState());
        request.signalFailed("Server returned HTTP response code: 403");
        assertTrue(request.hasFailed());
        assertEquals("Server returned HTTP response code: 403", request.getFailureReason());
    }
}
