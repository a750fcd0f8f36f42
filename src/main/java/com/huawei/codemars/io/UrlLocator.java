/*
 * Lazily creates one shared instance that maps the URL of a class file resource to the jar or
 * classes directory holding it, then derives a home directory from that location. When no resource
 * has been set, it falls back to UrlResource.DEFAULTS, so setUrlResource must be called before
 * getCoreUrl for another resource to be used.
 */
package com.huawei.codemars.io;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlLocator {
	private static UrlLocator urlLocator = null;
	private UrlResource urlResource;

	private UrlLocator() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static final synchronized UrlLocator instance() {
		if (urlLocator == null) {
			urlLocator = new UrlLocator();
		}
		return urlLocator;
	}

	public UrlResource getUrlResource() {
		return urlResource;
	}

	public void setUrlResource(UrlResource urlResource) {
		this.urlResource = urlResource;
	}

	public URL getCoreUrl() {
		if (urlResource == null) {
			urlResource = UrlResource.DEFAULTS;
		}
		URL url = null;
		try {
			String urlString = urlResource.getResourceUrlString();
			// Example: jar:file:/opt/app/lib/core.jar!/a/B.class becomes
			// file:/opt/app/lib/core.jar, and a directory URL
			// file:/opt/app/target/classes/a/B.class becomes file:/opt/app/target/classes/.
			if (urlString.startsWith("jar:") && urlString.endsWith("!/" + urlResource.getResourceClassString())) {
				urlString = urlString.substring("jar:".length(), urlString.indexOf("!/"));
				url = new URL(urlString);
			} else if (urlString.endsWith(urlResource.getResourceClassString())) {
				urlString = urlString.substring(0, urlString.indexOf(urlResource.getResourceClassString()));
				url = new URL(urlString);
			} else {
				throw new IllegalArgumentException("Unknown url shema: " + urlString);
			}
		} catch (UnsupportedEncodingException e) {
			// Raised when getResourceUrlString cannot decode the URL with the utf-8 charset.
			throw new IllegalArgumentException("Unknown url path ");
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Failed to parse url: " + urlResource);
		}

		return url;
	}

	public String getCodeMarsHome() {
		URL url = getCoreUrl();
		String path = url.getPath();
		File locationFile = new File(path);
		// For /opt/app/lib/core.jar or /opt/app/target/classes the result is /opt/app, because the
		// lib or target level is skipped; /opt/app/core.jar gives /opt/app as its plain parent.
		if (path.endsWith(".jar") || "classes".equals(locationFile.getName())) {
			File parentFile = locationFile.getParentFile();
			if ("target".equals(parentFile.getName()) || "lib".equals(parentFile.getName())) {
				return locationFile.getParentFile().getParent();
			} else {
				return locationFile.getParent();
			}
		} else {
			throw new IllegalArgumentException("the codemars home path(" + path + ") is invalid.");
		}

	}

}
