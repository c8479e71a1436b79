/*
 * Callback contracts: ProfilePrepare reports list loading through FileReaderListener, ConnectToVPN
 * reports engine states, ad moments and time limits through OpenVPNListener, and
 * ProfilePriorityArrangement returns its order through ResultListener.
 */
package com.rentetia.bluevpn.tools;

import java.util.List;

public class interfaces {
    public interface FileReaderListener {
        void OnOVPNFileReaderResult(String[] result);

        void OVPNFileNotLoadedYet();

        void OVPNFileDownloadFinish();

        void OVPNFileDecrypting();

        void OVPNFileTimeout();
    }

    public interface OpenVPNListener {
        void onNewState(String state);

        void onAdToShow();

        void TimeUP();

        void SecondTimeOut();
    }

    public interface ResultListener {
        void Done(List<String> profiles);
    }
}
