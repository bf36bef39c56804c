/*
 * Thread that runs the given runnable under the fixed name AdLibThread.
 */
package unnamed;

public class AdLibThread extends Thread {
    public AdLibThread(Runnable runnable) {
        super(runnable, "AdLibThread");
    }
}
