// Example: plays the part of a program that draws teechart charts and hands one to the library
// (here the stand-in chart of stubs/): lists the themes, applies one by its index and the flat
// theme, sets a tool on the chart and switches it off, printing what each call changed.
// Run (README): mvn -B -q compile && java -cp target/classes examples/ChartThemesExample.java
import com.talverex.teechart.StandInChart;
import com.talverex.teechart.themes.FlatTheme;
import com.talverex.teechart.themes.ThemesList;
import com.talverex.teechart.tools.Tool;

public class ChartThemesExample {

	static String describe(StandInChart chart) {
		return "3D " + chart.aspect.view3D + ", panel colour " + (chart.panel.color == null ? "none" : Integer.toHexString(chart.panel.color.argb))
				+ ", header \"" + chart.header.text + "\", back wall shown " + chart.walls.back.visible
				+ ", bottom grid shown " + chart.axes.getAxis(3).grid.visible + ", series palette " + chart.series[0].palette
				+ ", tools " + chart.tools.size() + ", repaints " + chart.invalidated;
	}

	public static void main(String[] args) {
		for (int i = 0; i < ThemesList.size(); i++)
			System.out.println("Theme " + i + ": " + ThemesList.getThemeDescription(i) + " (" + ThemesList.getTheme(i).getSimpleName() + ")");

		StandInChart chart = new StandInChart();
		System.out.println("New chart: " + describe(chart));
		// The same index 2 goes to getThemeDescription below, so the printed name is the theme
		// that was applied.
		ThemesList.applyTheme(chart, 2);
		System.out.println("applyTheme(chart, 2) \"" + ThemesList.getThemeDescription(2) + "\": " + describe(chart));
		ThemesList.applyTheme(chart, new FlatTheme(chart));
		System.out.println("applyTheme(chart, new FlatTheme(chart)): " + describe(chart));

		// The empty body makes an anonymous subclass, so this compiles whether or not Tool is
		// abstract.
		Tool tool = new Tool(chart) {
		};
		// The tools count shown after the constructor tells whether creating the tool added it to
		// the chart.
		System.out.println("new Tool(chart): active " + tool.getActive() + ", " + describe(chart));
		tool.setActive(false);
		System.out.println("tool.setActive(false): active " + tool.getActive() + ", " + describe(chart));
	}
}
