package com.privetia.listenhigh.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privetia.listenhigh.model.NewWord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		Constant.DB_DIR_PATH = tmp.getRoot().getPath() + "/.sys_li_lehigh_new";
	}

	@Test
	public void newWordBookPerUnit() {
		DataNewwordHelper helper = new DataNewwordHelper();
		helper.openNewword(RuntimeEnvironment.getApplication());
		NewWord word = new NewWord();
		word.setTerm(402);
		word.setUnit(3);
		word.setWord("abandon");
		word.setHavemore("0");
		assertEquals(1, helper.insertNewwordsData(word));
		assertEquals(200, helper.insertNewwordsData(word));
		assertEquals(0, helper.queryNewwordsUnit(402, 4).size());
		ArrayList<NewWord> list = helper.queryNewwordsUnit(402, 3);
		assertEquals("abandon", list.get(0).getWord());
		helper.deleteNewwordsData(list.get(0).getKey());
		assertEquals(0, helper.queryNewwordsUnit(402, 3).size());
	}

	@Test
	public void dictionaryHasTheUnitsWords() {
		DataBaseHelper helper = new DataBaseHelper();
		helper.open(RuntimeEnvironment.getApplication());
		assertEquals("苹果", helper.queryParaphrase("apple").getChinese());
		assertFalse(helper.wordHaveMoreDict("no-such-word"));
	}

	@Test
	public void downloadMarks() {
		DataDownloadHelper helper = new DataDownloadHelper();
		helper.openDownload(RuntimeEnvironment.getApplication());
		assertFalse(helper.wordHaveInDownload(2000, 1));
		helper.insertDownloadData(2000, 1);
		assertTrue(helper.wordHaveInDownload(2000, 1));
		helper.close();
	}
}
