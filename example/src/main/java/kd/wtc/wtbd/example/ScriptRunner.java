package kd.wtc.wtbd.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;

/**
 * The start: does the host's part for a script of what a user does, one action a line, and prints
 * what the user then sees. The forms opened stack up; the last one open takes the actions.
 * <pre>
 * open FORM [ID] [view] [JSON]  open a form, new or the stored record ID (with custom params; from a
 *                             list: as the list's child)
 * list ENTITY [FORM [JSON]]   open the entity's list (as list form FORM, with custom params) and show its rows
 * addrow ENTRY | delrow ENTRY ROW
 * set FIELD VALUE [ROW]       type a value ("null" for none)
 * click KEY | op KEY          click a button or toolbar item; run an operation
 * select I.. | pick I..       select list rows; pick rows in a lookup
 * rowclick I | rowdblclick I | link FIELD ROW
 * treeclick NODE | expand NODE  click or expand a node of a tree list
 * f7 FIELD [ROW]              open a reference field's lookup
 * custom KEY EVENT JSON       a custom control's event
 * tab KEY PAGE                select a page of a tab control
 * confirm yes|no | close | show
 * in CONTAINER | out          step into the form shown in a container of this form; back to its parent
 * task CLASS [NAME=VALUE ...]  a scheduled job runs the task class with those parameters
 * import FORM JSON            import rows (a JSON array of records) into the form, print the import log
 * sql STATEMENT               rows of another application's raw tables (the embedded database)
 * permorgs all|ID..           the organisations the user may access: all (as at the start) or only
 *                             these ids (none given: no organisation)
 * in CONTAINER [ACTION...]    act on the form shown in the current form's container: all next actions
 *                             (until "out"), or just the one given
 * </pre>
 */
public class ScriptRunner {
    private final Deque<BaseView> views = new ArrayDeque<>();
    private final PrintStream out;

    public ScriptRunner(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        Reader in = args.length > 0 ? Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)
                : new InputStreamReader(System.in, StandardCharsets.UTF_8);
        new ScriptRunner(new PrintStream(System.out, true, "UTF-8")).run(in);
    }

    public void run(Reader script) throws IOException {
        BufferedReader reader = new BufferedReader(script);
        for (String line; (line = reader.readLine()) != null; ) {
            int hash = line.indexOf(" # ");
            String command = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            out.println("> " + command);
            try {
                perform(command.split("\\s+", command.startsWith("task") ? 0 : 4));
            } catch (RuntimeException e) {
                out.println("  exception: " + e);
            }
            report();
        }
    }

    private BaseView current() {
        if (views.isEmpty()) {
            throw new IllegalStateException("no form is open");
        }
        return views.peek();
    }

    private static int[] indexes(String[] words) {
        return Arrays.stream(words, 1, words.length).flatMap(w -> Arrays.stream(w.split("\\s+"))).mapToInt(Integer::parseInt).toArray();
    }

    /** Custom params from JSON; whole numbers are ids, passed as Long as the host does. */
    private static Map<String, Object> params(String json) {
        Map<String, Object> params = JSON.parseObject(json);
        params.replaceAll((k, v) -> v instanceof Integer ? Long.valueOf((Integer) v) : v);
        return params;
    }

    private void perform(String[] w) {
        switch (w[0]) {
            case "open":
                String rest = w.length > 3 ? w[3] : "";
                BillShowParameter bp = new BillShowParameter();
                bp.setFormId(w[1]);
                bp.setPkId(w.length > 2 && !"new".equals(w[2]) ? Long.valueOf(w[2]) : null);
                bp.setStatus(rest.startsWith("view") ? OperationStatus.VIEW : null);
                rest = rest.replaceFirst("^view\\s*", "");
                if (rest.startsWith("{")) {
                    bp.setCustomParams(params(rest));
                }
                if (!views.isEmpty() && current() instanceof ListView) {
                    current().showForm(bp);
                    break;
                }
                views.push(BaseView.show(bp, null));
                break;
            case "list":
                if (w.length > 2) {
                    ListShowParameter p = new ListShowParameter();
                    p.setBillFormId(w[1]);
                    p.setFormId(w[2]);
                    if (w.length > 3) {
                        p.setCustomParams(params(w[3]));
                    }
                    views.push(BaseView.show(p, null));
                } else {
                    views.push(BaseView.openList(w[1]));
                }
                out.print(current().describe().replaceAll("(?m)^", "  "));
                break;
            case "addrow":
                current().getModel().createNewEntryRow(w[1]);
                break;
            case "delrow":
                current().getModel().deleteEntryRow(w[1], Integer.parseInt(w[2]));
                break;
            case "set":
                current().setFieldValue(w[1], "null".equals(w[2]) ? null : w[2], w.length > 3 ? Integer.parseInt(w[3]) : -1);
                break;
            case "click":
                current().click(w[1]);
                break;
            case "op":
                current().invokeOperation(w[1]);
                break;
            case "select":
                ((ListView) current()).select(indexes(w));
                break;
            case "pick":
                ((ListView) current()).pick(indexes(w));
                break;
            case "rowclick":
            case "rowdblclick":
                ((ListView) current()).rowClick(Integer.parseInt(w[1]), "rowdblclick".equals(w[0]));
                break;
            case "link":
                if (current() instanceof ListView) {
                    ((ListView) current()).hyperLink(w[1], Integer.parseInt(w[2]));
                } else {
                    current().hyperLink(w[1], Integer.parseInt(w[2]));
                }
                break;
            case "treeclick":
                ((ListView) current()).treeNodeClick(w[1]);
                break;
            case "expand":
                ((ListView) current()).expandNode(w[1]);
                break;
            case "f7":
                current().lookup(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1);
                break;
            case "custom":
                current().customEvent(w[1], w[2], w.length > 3 ? w[3] : "");
                break;
            case "tab":
                current().selectTab(w[1], w[2]);
                break;
            case "confirm":
                current().answerConfirm("yes".equals(w[1]) ? MessageBoxResult.Yes : MessageBoxResult.No);
                break;
            case "close":
                current().close();
                break;
            case "task":
                JobInfo job = new JobInfo();
                job.setTaskClassname(w[1]);
                for (int i = 2; i < w.length; i++) {
                    job.getParams().put(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
                }
                JobClient.dispatch(job);
                break;
            case "import":
                BatchImportPlugin.importData(w[1], JSON.parseArray(String.join(" ", Arrays.copyOfRange(w, 2, w.length))))
                        .getMessages().forEach(m -> out.println("  import log: " + m));
                break;
            case "sql":
                DB.execute(null, String.join(" ", Arrays.copyOfRange(w, 1, w.length)), null);
                break;
            case "permorgs":
                RequestContext.get().setPermOrgs(w.length > 1 && "all".equals(w[1]) ? null
                        : Arrays.stream(indexes(w)).mapToObj(Long::valueOf).collect(Collectors.toList()));
                break;
            case "in":
                BaseView page = current().getContainerChild(w[1]);
                if (page == null) {
                    throw new IllegalArgumentException("no form in " + w[1]);
                }
                views.push(page);
                if (w.length > 2) {
                    try {
                        String action = String.join(" ", Arrays.copyOfRange(w, 2, w.length));
                        perform(action.split("\\s+", action.startsWith("task") ? 0 : 4));
                    } finally {
                        views.pop().takeShown().forEach(line -> out.println("  " + page.getEntityId() + " " + line));
                    }
                }
                break;
            case "out":
                views.pop();
                break;
            case "show":
                out.print(current().describe().replaceAll("(?m)^", "  "));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + w[0]);
        }
    }

    /** Prints what the forms showed, steps into a form that was opened and out of those closed. */
    private void report() {
        for (BaseView view : views) {
            for (String line : view.takeShown()) {
                out.println("  " + view.getEntityId() + " " + line);
            }
        }
        while (!views.isEmpty() && views.peek().isClosed()) {
            BaseView closed = views.pop();
            out.println("  closed " + closed.getEntityId() + (closed.getReturnData() == null || closed.getReturnData() instanceof ListSelectedRowCollection ? "" : " returning " + closed.getReturnData()));
            report();
            return;
        }
        if (!views.isEmpty()) {
            BaseView child = views.peek().getOpenChild();
            if (child != null && !views.contains(child)) {
                views.push(child);
                out.println("  now in " + child.getEntityId() + " (" + child.getPageId() + ")");
                report();
            }
        }
    }
}
