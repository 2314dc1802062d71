// Stand-in for the offers wall SDK's listener for Ubhrkk.spendMoney.
package com.norromex;

public interface SMListener {
	void sMS(long remaining);

	void sMF(String error);
}
