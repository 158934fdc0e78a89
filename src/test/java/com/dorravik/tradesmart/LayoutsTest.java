/*
 * Checks the linked resources against the sources. Each file under src/main/res/layout is inflated
 * into a FrameLayout inside an AppCompatActivity themed with AppTheme. Each ButterKnife-generated
 * _ViewBinding class is constructed against the layout its host class inflates. A second test
 * resolves the launcher intent to exactly SplashScreen and creates it. The paths are relative, so
 * the tests rely on the working directory being the module root.
 */
package com.dorravik.tradesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorravik.tradesmart.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The resources aapt linked: every layout of the app inflates, every ButterKnife binding finds its views, the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Captures the layout name from a setContentView or inflate call on R.layout; for example
     * setContentView(R.layout.activity_login) gives activity_login. Only the first match in a
     * source is used below.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?:setContentView|inflate)\\(\\s*R\\.layout\\.(\\w+)");

    /**
     * setTheme must come before setup(), which runs onCreate, because AppCompatActivity requires
     * an AppCompat-based theme at that point.
     */
    private static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static View inflate(AppCompatActivity activity, String name) throws Exception {
        // The id is read by reflection from the generated R.layout field; a name with no such
        // field throws NoSuchFieldException rather than an AssertionError.
        int id = R.layout.class.getField(name).getInt(null);
        FrameLayout parent = new FrameLayout(activity);
        try {
            // Inflating into a parent with attach set lets layouts rooted in a merge tag inflate;
            // any failure is rethrown as an AssertionError naming the layout.
            activity.getLayoutInflater().inflate(id, parent, true);
        } catch (RuntimeException e) {
            throw new AssertionError("layout " + name + " does not inflate", e);
        }
        return parent;
    }

    @Test
    public void everyLayoutInflatesAndEveryBindingFindsItsViews() throws Exception {
        AppCompatActivity activity = themedActivity();
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            // Each file name minus its .xml suffix is the R.layout field name.
            inflate(activity, file.substring(0, file.length() - ".xml".length()));
        }
        // Guards against a wrong or empty directory letting the loop pass with nothing checked.
        assertTrue(files.length > 100);

        List<Path> bindings = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            walk.filter(p -> p.toString().endsWith("_ViewBinding.java")).forEach(bindings::add);
        }
        for (Path binding : bindings) {
            // The host class source sits beside its binding, so Foo_ViewBinding.java gives
            // Foo.java.
            String source = binding.toString().replace("_ViewBinding.java", ".java");
            Matcher layout = LAYOUT.matcher(new String(Files.readAllBytes(Paths.get(source)), "UTF-8"));
            assertTrue("no layout found in " + source, layout.find());
            String className = source.substring("src/main/java/".length(), source.length() - ".java".length()).replace('/', '.');
            Class<?> target = Class.forName(className);
            Constructor<?> bind = Class.forName(className + "_ViewBinding").getConstructor(target, View.class);
            try {
                // The target is created with its no-argument constructor and bound to a fresh
                // inflation; a required view missing from the layout makes ButterKnife's binding
                // constructor throw, arriving as an InvocationTargetException whose cause is
                // reported.
                bind.newInstance(target.getDeclaredConstructor().newInstance(), inflate(activity, layout.group(1)));
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new AssertionError(className + " binding on layout " + layout.group(1), e.getCause());
            }
        }
        // A fixed count makes the test fail when a binding is removed or added until this number
        // is updated.
        assertEquals(22, bindings.size());
    }

    @Test
    public void launcherStartsSplashScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(SplashScreen.class.getName(), found.get(0).activityInfo.name);
        Robolectric.buildActivity(SplashScreen.class).create();
    }
}
