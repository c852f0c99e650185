// Stand-in for TDDiag's logger hook (com.tencent.tddiag.logger): TDDiag writes its own log lines through it.
package com.tencent.tddiag.logger;

public interface TDLogAdapter {
    void i(String tag, String msg);
}
