// Stand-in for the offers wall SDK's listener for Ubhrkk.getTotalMoney.
package com.norromex;

public interface GTMListener {
	void gTMS(String name, long points);

	void gTMF(String error);
}
