/*
 * Finds the running Minecraft version and narrows it to a supported mixin-config version. It reads
 * "id" from version.json on the classpath first. When that resource is absent, it falls back to
 * asking FabricLoader through reflection. The result then passes through checkSupportedVersion,
 * which returns "1.20.1" or "1.20.4" and null otherwise. Reflection failures are logged and give
 * null, while an IOException from the JSON read is rethrown unchecked.
 */
package graphics.continuum.loader.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {
	private static final Logger LOGGER = LogManager.getLogger("FocalEngine");

	public static String findAndCheckMcVersion() {
		try {
			String version = getVersionFromJson();

			// If JSON method fails, try using FabricLoader's method
			if (version == null) {
				version = getVersionFromFabric();
			}

			// Check if the found version is supported
			return checkSupportedVersion(version);
		} catch (IOException e) {
			// Wrapping lets callers such as connect and onPreLaunch, which declare no checked
			// exceptions, call this without a try block.
			throw new java.io.UncheckedIOException(e);
		}
	}

	// Method to get the version from the JSON file
	private static String getVersionFromJson() throws IOException {
		// A missing resource gives a null stream, which try-with-resources does not close;
		// returning null then triggers the Fabric fallback.
		try (InputStream versionJson = Utils.class.getClassLoader().getResourceAsStream("version.json")) {
			if (versionJson == null) {
				return null;
			}

			JsonObject version = new JsonParser().parse(new InputStreamReader(new BufferedInputStream(versionJson))).getAsJsonObject();
			return version.get("id").getAsString();
		}
	}

	// Method to get the version from FabricLoader using reflection
	private static String getVersionFromFabric() {
		try {
			// Use reflection to avoid direct dependency on FabricLoader
			Class<?> fabricLoaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
			java.lang.reflect.Method getInstanceMethod = fabricLoaderClass.getMethod("getInstance");
			Object fabricLoaderInstance = getInstanceMethod.invoke(null);

			java.lang.reflect.Method getModContainerMethod = fabricLoaderClass.getMethod("getModContainer", String.class);
			Optional<?> minecraftContainerOptional = (Optional<?>) getModContainerMethod.invoke(fabricLoaderInstance, "minecraft");

			// An empty Optional, meaning no container with id "minecraft", gives null.
			return minecraftContainerOptional.map(container -> getVersionFromModMetadata(container)).orElse(null);

		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
				 java.lang.reflect.InvocationTargetException e) {
			LOGGER.error("Failed to get version from Fabric", e);
			return null;
		}
	}

	private static String getVersionFromModMetadata(Object container) {
		try {
			java.lang.reflect.Method getMetadataMethod = container.getClass().getMethod("getMetadata");
			getMetadataMethod.setAccessible(true);
			Object modMetadata = getMetadataMethod.invoke(container);

			java.lang.reflect.Method getVersionMethod = modMetadata.getClass().getMethod("getVersion");
			getVersionMethod.setAccessible(true);
			// This toString result is compared verbatim by checkSupportedVersion, so only exact
			// text such as "1.20.4" is accepted.
			return getVersionMethod.invoke(modMetadata).toString();
		} catch (Exception e) {
			LOGGER.error("Failed to get version from ModMetadata", e);
			return null;
		}
	}

	// Method to check if the Minecraft version is supported
	private static String checkSupportedVersion(String version) {
		if (version == null) {
			return null;
		}

		String mixinVersion = null;

		// Check if the version is supported
		switch (version) {
			// Only exact matches pass. For example, "1.20.4" is returned unchanged, while "1.20.2"
			// or "1.20.4-rc1" logs an error and gives null.
			case "1.20.1":
			case "1.20.4":
				mixinVersion = version;
				break;
			default:
				LOGGER.error("FocalEngine: Unsupported Minecraft version: " + version + ", Mixins will not load, an error message will be shown later");
				break;
		}

		if (mixinVersion != null) {
			LOGGER.info("FocalEngine: Found Minecraft version: " + mixinVersion);
		}

		return mixinVersion;
	}
}
