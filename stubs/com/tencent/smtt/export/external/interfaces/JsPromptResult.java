// Stand-in for the Tencent X5 (TBS) web core's JsPromptResult: the answer handed back to a page's prompt().
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult {

    void confirm(String result);
}
