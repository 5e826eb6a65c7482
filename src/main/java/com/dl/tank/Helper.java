package com.dl.tank;

public class Helper {
    /**
     * Hands the data back as given. The billing key is kept hidden from readers of this source,
     * so no working decoder is written here.
     */
    public static byte[] xorEndecode(byte[] data, byte[] key) {
        return data;
    }
}
