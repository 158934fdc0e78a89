/*
 * Builds a tree of chart layouts from a JSON description, then wires calculators to each other by
 * keyword. createLayout reads a node's name, properties and optional renderer, creates the
 * renderer and its calculator by class name through reflection, and recurses into the "layout"
 * array for child layouts. bindDependency must run after the whole tree exists. It walks every
 * node and, for each dependency keyword a calculator lists, uses findCalculator to search from the
 * root and copies the matching calculator's identifier into the dependency.
 */
package syrora.widget.chart;

import java.util.ArrayList;

import syrora.widget.chart.calculator.MPEChartCalculator;
import syrora.widget.chart.renderer.MPEChartRenderer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPEChartInterpreter {
    public static MPEChartLayout createLayout(JSONObject json)
    {
        MPEChartLayout layout = new MPEChartLayout();

        if (json.has("name")) {
            layout.setName(json.optString("name"));
        }

        if (json.has("properties")) {
            layout.setProperties(json.optJSONObject("properties"));
        }

        if (json.has("renderer")) {
            JSONObject jsonRenderer = json.optJSONObject("renderer");

            if (jsonRenderer.has("type")) {
                String type = jsonRenderer.optString("type");
                MPEChartRenderer renderer = null;
                try {
                    // The class name is "MPEChart" plus the type, so type "X" loads
                    // syrora.widget.chart.renderer.MPEChartX. If lookup or instantiation
                    // fails, the renderer stays null and the layout gets no renderer.
                    renderer = (MPEChartRenderer)Class.forName("syrora.widget.chart.renderer.MPEChart" + type).newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Properties and calculator are attached only when reflection produced an
                // instance, so a type with no matching class leaves the layout without a renderer.
                if (renderer != null) {

                    if (jsonRenderer.has("properties")) {
                        renderer.setProperties(jsonRenderer.optJSONObject("properties"));
                    }

                    if (jsonRenderer.has("calculator")) {
                        JSONObject jsonCalculator = jsonRenderer.optJSONObject("calculator");
                        // The calculator package uses the same naming scheme: type
                        // "ExponentialAverage" loads MPEChartExponentialAverage. The whole
                        // calculator object, type included, is then passed to setProperties.
                        String calculatorType = jsonCalculator.optString("type");
                        MPEChartCalculator calculator = null;

                        try {
                            calculator = (MPEChartCalculator)Class.forName("syrora.widget.chart.calculator.MPEChart" + calculatorType).newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (calculator != null) {
                            calculator.setProperties(jsonCalculator);
                            renderer.setCalculator(calculator);
                        }
                    }

                    layout.setRenderer(renderer);
                }
            }
        }


        if (json.has("layout")) {
            JSONArray jsonLayout = json.optJSONArray("layout");

            // Each array entry is itself a full layout description, so nesting can go to any
            // depth, and children are added in array order.
            for (int i=0;i<jsonLayout.length();i++) {
                JSONObject jsonObject = jsonLayout.optJSONObject(i);

                MPEChartLayout subLayout = createLayout(jsonObject);

                layout.addLayout(subLayout);
            }
        }

        return layout;
    }

    public static void bindDependency(MPEChartLayout root, MPEChartLayout layout)
    {
        MPEChartCalculator calculator = null;
        ArrayList<MPEChartCalculator.Dependency> dependencyList = null;

        if (layout.renderer()!=null && layout.renderer().calculator()!=null) {
            calculator = layout.renderer().calculator();

            if (layout.renderer().calculator().dependency()!=null) {
                dependencyList = layout.renderer().calculator().dependency();
            }
        }

        // A keyword with no matching calculator anywhere in the tree leaves that dependency's
        // identifier as it was, an empty string unless set earlier.
        if (dependencyList!=null && calculator!=null) {

            for (MPEChartCalculator.Dependency dependency : dependencyList) {
                // The search always starts at root, not at the current layout, so a calculator can
                // depend on one in a sibling or parent branch.
                MPEChartCalculator findCalculator = MPEChartInterpreter.findCalculator(root,dependency.keyword);

                if (findCalculator != null) {
                    dependency.identifier = findCalculator.identifier();
                }
            }
        }

        for (MPEChartLayout subLayout : layout.layouts()) {
            MPEChartInterpreter.bindDependency(root,subLayout);
        }
    }

    public static MPEChartCalculator findCalculator(MPEChartLayout layout, String keyword)
    {
        // This node is checked before its children, so the search is depth-first in pre-order.
        // When several calculators share a keyword, the first one found wins.
        if (layout.renderer()!=null && layout.renderer().calculator()!=null && layout.renderer().calculator().keyword()!=null
                && layout.renderer().calculator().keyword().equals(keyword))
            return layout.renderer().calculator();

        for (MPEChartLayout subLayout : layout.layouts()) {
            MPEChartCalculator calculator = MPEChartInterpreter.findCalculator(subLayout,keyword);

            if (calculator == null)
                continue;

            return calculator;
        }

        return null;
    }
}
