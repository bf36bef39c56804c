package unnamed;

public class cx extends Thread {
    public cx(Runnable runnable) {
        super(runnable, "AdLibThread");
    }
}
