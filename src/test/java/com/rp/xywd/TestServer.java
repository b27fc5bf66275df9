package com.rp.xywd;

import shopserver.ShopServer;

/**
 * The shop server stand-in, started once in-process on a free port; HttpUrl reads its address from xywd.server.
 */
public class TestServer {

	private static ShopServer server;

	public static synchronized ShopServer get() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("xywd.server", server.getBaseUrl());
		}
		return server;
	}
}
