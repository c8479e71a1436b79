// OpenVPN engine stand-in (a device service): it "connects" with a TCP socket to the config's
// "remote host port".
package openvpn;

import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Reports WAIT and AUTH at once, then CONNECTED or RECONNECTING after a connect attempt capped at
 * five seconds. A result is dropped once stop or another start has replaced its socket.
 */
public class OpenVpnEngine {
    public interface StateListener {
        void onState(String state);
    }

    private static StateListener listener;
    private static String state;
    private static Socket socket;

    public static void setListener(StateListener stateListener) {
        listener = stateListener;
    }

    public static boolean isRunning() {
        return socket != null;
    }

    public static String getState() {
        return state;
    }

    public static synchronized void start(String config) {
        Socket tunnel = socket = new Socket();
        String[] remote = config.substring(config.indexOf("remote ")).split("\\s+");
        report("WAIT");
        report("AUTH");
        new Thread(() -> {
            String result = "CONNECTED";
            try {
                tunnel.connect(new InetSocketAddress(remote[1], Integer.parseInt(remote[2])), 5000);
            } catch (Exception e) {
                result = "RECONNECTING";
            }
            synchronized (OpenVpnEngine.class) {
                if (socket == tunnel)
                    report(result);
            }
        }).start();
    }

    public static synchronized void stop() {
        try {
            if (socket != null)
                socket.close();
        } catch (Exception ignored) {
        }
        socket = null;
        report("DISCONNECTED");
    }

    private static void report(String newState) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(() -> listener.onState(newState));
    }
}
