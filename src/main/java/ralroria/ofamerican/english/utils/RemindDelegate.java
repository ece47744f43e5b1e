/*
 * Base class whose three hooks do nothing unless a subclass overrides them.
 */
package ralroria.ofamerican.english.utils;

public abstract class RemindDelegate {
    public void runTask() {

    }
    public void runTask(int day) {

    }

    public void stopTask() {

    }
}
