/*
 * Base class for screen widgets. It holds an owning Screen and an enabled flag, gives default
 * event handlers that consume nothing, and keeps a command handler list that is created on the
 * first add. notifyListeners offers a command to each handler in the order they were added and
 * stops at the first one that returns true. Both list operations synchronize on a private lock.
 */
package unnamed;

import java.util.Vector;

public abstract class Widget {
    private boolean enabled = true;
    
    public Screen owner;
    
    private Vector listeners = null;
    
    /**
     * Guards the creation of listeners and all access to it; addListener and notifyListeners hold
     * it for their whole run.
     */
    private Object listenersLock = new Object();

    public Widget(Screen screen) {
        this.owner = screen;
        String label = "Widget noname" + hashCode();
    }
    
    public Widget(Screen screen, String section) {
        owner = screen;
    }
    
    public void enable() {
        enabled = true;
    }
    
    public void enableAfter(long timeout) {
        // Enables the widget now and schedules a DelayedTask for now plus timeout, with argument
        // 1.
        enable();
        TaskScheduler.schedule(new DelayedTask(this, 
            System.currentTimeMillis() + timeout, 
            1));
    }
    
    public void disable() {
        enabled = false;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Each default handler returns false, meaning the event was not consumed.
     */
    public boolean onKeyDown(int keyCode) {
        return false;
    }

    public boolean onKeyUp(int keyCode) {
        return false;
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerDragged(int x, int y) {
        return false;
    }
    
    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    public final void addListener(CommandHandler handler) {
        synchronized (listenersLock) {
            if (listeners == null) {
                listeners = new Vector();
            }
            // Duplicates, compared by equals, are ignored, so a handler is offered each command at
            // most once.
            if (listeners.contains(handler)) return;
            listeners.addElement(handler);
        }
    }
    
    public final void notifyListeners(int command) {
        synchronized (listenersLock) {
            // If no listener was ever added, nothing happens.
            if (listeners == null) return;
            
            for (int i = 0; i < listeners.size(); i++) {
                // The first handler that returns true ends delivery, and the later handlers are
                // not called.
                if (((CommandHandler)listeners.elementAt(i)).onCommand(this, command)) {
                    return;
                }
            }
        }
    }
}
