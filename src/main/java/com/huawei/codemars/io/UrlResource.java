/*
 * Pairs a class with the URL where its class file was found, and gives UrlLocator both as strings.
 * DEFAULTS finds this class's own class file through its class loader.
 */
package com.huawei.codemars.io;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlResource {
	public static final UrlResource DEFAULTS = new UrlResource(UrlResource.class);
	private final URL resourceUrl;
	private final Class<?> resourceClass;

	private UrlResource(final Class<?> resourceClass) {
		this.resourceClass = resourceClass;

		// resourceClass must be assigned first, because getResourceClassString reads it to build
		// the lookup name.
		resourceUrl = UrlResource.class.getClassLoader().getResource(getResourceClassString());
	}

	public UrlResource(final Class<?> resourceClass, final URL url) {
		this.resourceClass = resourceClass;
		resourceUrl = url;
	}

	public URL getResourceUrl() {
		return resourceUrl;
	}

	public String getResourceUrlString() throws UnsupportedEncodingException {
		// Decoding turns escapes such as %20 back into spaces, so the string matches the plain
		// class file path.
		return URLDecoder.decode(resourceUrl.toString(), "utf-8");
	}

	public Class<?> getResourceClass() {
		return resourceClass;
	}

	public String getResourceClassString() {
		return toSlashedClassName(resourceClass) + ".class";
	}

	/**
	 * For example, java.lang.String becomes java/lang/String.
	 */
	public static String toSlashedClassName(Class<?> cls) {
		return cls.getName().replace('.', '/');
	}
}
