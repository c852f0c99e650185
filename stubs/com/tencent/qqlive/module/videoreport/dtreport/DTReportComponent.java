// Stand-in for VideoReport's setup (com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent): the host's parameter provider and reporters; the policies are kept, not acted on.
package com.tencent.qqlive.module.videoreport.dtreport;

import com.tencent.qqlive.module.videoreport.common.IReporter;
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;

import java.util.ArrayList;
import java.util.List;

public final class DTReportComponent {
    public final IDTParamProvider paramProvider;
    public final List<IReporter> reporters;
    public final boolean debug;

    private DTReportComponent(Builder b) {
        paramProvider = b.paramProvider;
        reporters = new ArrayList<>(b.reporters);
        debug = b.debug;
    }

    public static Builder builder(IDTParamProvider provider) {
        return new Builder(provider);
    }

    public static final class Builder {
        private final IDTParamProvider paramProvider;
        private final List<IReporter> reporters = new ArrayList<>();
        private boolean debug;

        Builder(IDTParamProvider provider) {
            paramProvider = provider;
        }

        public Builder enableDebug(boolean enable) {
            debug = enable;
            return this;
        }

        /**
         * This stub discards the argument, as it does for elementFormatMode, the three policies
         * and the four intervals; VideoReport's builder records each of them in the component it
         * builds.
         */
        public Builder independentPageOut(boolean independent) {
            return this;
        }

        public Builder elementFormatMode(int mode) {
            return this;
        }

        public Builder addReporter(IReporter reporter) {
            reporters.add(reporter);
            return this;
        }

        public Builder elementClickPolicy(ClickPolicy policy) {
            return this;
        }

        public Builder elementExposePolicy(ExposurePolicy policy) {
            return this;
        }

        public Builder elementEndExposePolicy(EndExposurePolicy policy) {
            return this;
        }

        public Builder audioTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder audioTimePinInterval(int seconds) {
            return this;
        }

        public Builder appTimeReportHeartBeatInterval(int seconds) {
            return this;
        }

        public Builder appTimeReportTimePinInterval(int seconds) {
            return this;
        }

        public DTReportComponent build() {
            return new DTReportComponent(this);
        }
    }
}
