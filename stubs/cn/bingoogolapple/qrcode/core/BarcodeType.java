// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode): the kinds of code a scanner view looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL, ONE_DIMENSION, TWO_DIMENSION
}
