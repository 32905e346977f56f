/**
 * Stand-in for the host platform's scheduler: fills the store from the data file, creates the
 * task class and runs it once, then prints the store as JSON to stdout.
 * Usage: Scheduler <task class> <data file>
 */
package host;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;

public class Scheduler {
    public static void main(String[] args) throws Exception {
        try (Reader json = Files.newBufferedReader(Paths.get(args[1]))) {
            Store.fill(json);
        }
        AbstractTask task = (AbstractTask) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        task.execute(new RequestContext(), new HashMap<>());
        System.out.println(Store.toJson());
    }
}
