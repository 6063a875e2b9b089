/*
 * Callbacks a web view client invokes to request sharing or closing.
 */
package com.lorroren.ma.ui.webview;

public interface IWebViewListener {
    public void closeWindow();
    public void oneKeyShare();
}
