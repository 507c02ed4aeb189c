/*
 * Holds the web page addresses the app opens for download, terms of use and privacy, each built by
 * appending a path to one shared base address.
 */
package com.brivalio.main.http;

public interface HTTPInterface {
    public static final String WWW_LEPAO_COM = "http://www.lepao.com";

	public static final String URL_DOWNLOAD = WWW_LEPAO_COM + "/download-section.html";

	public static final String URL_CLAUSE = WWW_LEPAO_COM + "/use_confer.html";

	public static final String URL_PRIVACY = WWW_LEPAO_COM + "/privacy_confer.html";

}
