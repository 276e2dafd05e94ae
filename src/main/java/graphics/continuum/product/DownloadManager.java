/*
 * Keeps the downloads of each product type in per-type lists called bins, and starts downloads on
 * their own threads. A type's bin must exist before a request is added, removed or searched for,
 * because those methods take the list straight from the map. ProductManager.sortDownloads creates
 * bins for the types it finds. DownloadRequest is the progress record shared between two sides.
 * The downloading thread sets the size, counts bytes and signals the outcome, while readers poll
 * getProgress, hasFinished and getState.
 */
package graphics.continuum.product;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.ContinuumProductItem;
import graphics.continuum.data.copp.ContinuumProductType;
import graphics.continuum.network.ContinuumAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

	/**
	 * getAllDownloads and getDownloadsForProduct return this map and its lists themselves, so
	 * callers see and can change the live contents.
	 */
	private final Map<ContinuumProductType, List<DownloadRequest>> activeDownloads = new HashMap<>();

	public void downloadItem(ContinuumProductItem item) {
		ContinuumAccount account = FocalEngineCore.getInstance().getAccount();
		ContinuumProductType productType = item.product.getProductType();
		// The account call runs on a thread named "Downloader Thread", so downloadItem returns at
		// once. It receives the type's download path and install path for the item.
		Thread downloader = new Thread(() -> account.downloadProduct(item,
				productType.getDownloadPath(item),
				productType.getInstallPath(item)),
				"Downloader Thread");
		downloader.start();
	}

	public void createDownloadBinsForProducts(List<ContinuumProductType> productTypes) {
		// Replaces any existing bin for each listed type with an empty list, discarding the
		// requests tracked there. The IfNoneExist variant below keeps bins that already exist.
		productTypes.forEach(pt -> activeDownloads.put(pt, new ArrayList<>()));
	}

	public void createDownloadBinsForProductsIfNoneExist(List<ContinuumProductType> productTypes) {
		productTypes.forEach(pt -> {
			if (!activeDownloads.containsKey(pt)) {
				activeDownloads.put(pt, new ArrayList<>());
			}
		});
	}

	public void destroyAllDownloadBins() {
		// Each list is cleared before the map, so code still holding a list from
		// getDownloadsForProduct sees it empty too.
		activeDownloads.values().forEach(List::clear);
		activeDownloads.clear();
	}

	public void addDownloadToBin(ContinuumProductType bin, DownloadRequest downloadRequest) {
		activeDownloads.get(bin).add(downloadRequest);
	}

	public void removeDownloadFromBin(ContinuumProductType bin, DownloadRequest downloadRequest) {
		activeDownloads.get(bin).remove(downloadRequest);
	}

	public boolean hasItemDownload(ContinuumProductItem item) {
		// Matches a request whose product equals item under ContinuumProductItem.equals. The
		// item's type must already have a bin.
		for (DownloadRequest req : activeDownloads.get(item.product.getProductType())) {
			if (req.getProduct().equals(item)) {
				return true;
			}
		}

		return false;
	}

	public Map<ContinuumProductType, List<DownloadRequest>> getAllDownloads() {
		return activeDownloads;
	}

	public List<DownloadRequest> getDownloadsForProduct(ContinuumProductType productType) {
		return activeDownloads.get(productType);
	}

	public static class DownloadRequest {

		private final ContinuumProductItem product;
		private DownloadState state;
		private long downloadedBytes = 0;
		/**
		 * -1 means the size is unknown until setSize is called. setSize may store -1 again when
		 * the server sends no length.
		 */
		private long fileSize = -1;
		/**
		 * Set only by signalFailed and never cleared, so hasFailed stays true even after restart
		 * moves the state back to DOWNLOADING.
		 */
		private boolean downloadFailed = false;
		private String reason = "";

		public DownloadRequest(ContinuumProductItem product) {
			this.product = product;
			state = DownloadState.DOWNLOADING;
		}

		public ContinuumProductItem getProduct() {
			return product;
		}

		/**
		 * Only the state is reset; the byte count, size, failure flag and reason are kept.
		 */
		public void restart() {
			state = DownloadState.DOWNLOADING;
		}

		public void cancel() {
			state = DownloadState.CANCELLED;
		}

		public boolean wasCancelled() {
			return state == DownloadState.CANCELLED;
		}

		public void setSize(long size) {
			fileSize = size;
		}

		public void increment(int amt) {
			downloadedBytes += amt;
		}

		/**
		 * Bytes received over the size from setSize. For example, 512 of 2048 gives 0.25. An
		 * unknown size gives 0.
		 */
		public float getProgress() {
			return fileSize > 0 ? (float) (downloadedBytes / (double) fileSize) : 0.0f;
		}

		public boolean hasFinished() {
			// With a known size, the byte count alone decides. For example, 2048 of 2048 bytes
			// counts as finished even before signalFinished. With an unknown size, only the
			// FINISHED state counts.
			return fileSize >= 0 ? downloadedBytes >= fileSize : state == DownloadState.FINISHED;
		}

		public boolean hasStarted() {
			return downloadedBytes >= 0;
		}

		public boolean hasFailed() {
			return downloadFailed;
		}

		public void signalFailed(String reason) {
			this.state = DownloadState.FAILED;
			this.downloadFailed = true;
			this.reason = reason;
		}

		public void signalFinished() {
			this.state = DownloadState.FINISHED;
		}

		public String getFailureReason() {
			return reason;
		}
		
		public DownloadState getState() {
			return state;
		}
	}

	public enum DownloadState {
		DOWNLOADING, FINISHED, CANCELLED, FAILED
	}

}
