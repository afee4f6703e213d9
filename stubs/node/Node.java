// Stand-in for the host's engine: starts a notifier and runs the commands read from standard input.
package node;

import com.kabira.platform.component.Notifier;
import com.kabira.platform.management.ColumnInfo;
import com.kabira.platform.management.Command;
import com.kabira.platform.management.Parameter;
import com.kabira.platform.management.Target;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Node
{
    public static void main(String[] args) throws Exception
    {
        Constructor<?> constructor = Class.forName(args[0]).getDeclaredConstructor();
        constructor.setAccessible(true);
        Notifier notifier = (Notifier) constructor.newInstance();
        notifier.preConfigurationInitialize();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; )
        {
            try
            {
                run(line.trim().split("\\s+"));
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
        notifier.postConfigurationTerminate();
    }

    private static void run(String[] words) throws Exception
    {
        Class<? extends Target> type = Objects.requireNonNull(Target.get(words[0]), "Unknown target " + words[0]);
        Method method = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals(words[1]) && m.isAnnotationPresent(Command.class))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown command " + words[1]));
        Map<String, String> values = new HashMap<>();
        for (int i = 2; i < words.length; i++)
        {
            String[] pair = words[i].split("=", 2);
            values.put(pair[0], pair[1]);
        }
        Target target = type.getDeclaredConstructor().newInstance();
        Object[] arguments = new Object[method.getParameterCount()];
        for (int i = 0; i < arguments.length; i++)
        {
            Parameter parameter = method.getParameters()[i].getAnnotation(Parameter.class);
            String value = values.getOrDefault(parameter.name(), parameter.defaultValue().length > 0 ? parameter.defaultValue()[0].value() : null);
            if (value == null && parameter.required())
            {
                System.out.println("Parameter " + parameter.name() + " is required");
                return;
            }
            arguments[i] = value != null && method.getParameterTypes()[i] == Long.class ? Long.valueOf(value) : value;
        }
        method.invoke(target, arguments);
        if (target.getFailure() != null)
        {
            System.out.println(target.getFailure());
            return;
        }
        System.out.println(String.join("\t", target.getColumns().stream().map(ColumnInfo::name).toList()));
        for (String[] row : target.getRows())
        {
            System.out.println(String.join("\t", row));
        }
    }
}
