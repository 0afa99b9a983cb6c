// Stand-in for the teechart library's series interface: its point range.
package com.talverex.teechart.styles;

public interface ISeries {

	int getFirstVisible();

	int getLastVisible();

	int getCount();
}
