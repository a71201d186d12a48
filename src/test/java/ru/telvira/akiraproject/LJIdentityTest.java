package ru.telvira.akiraproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class LJIdentityTest {

	/**
	 * The temporary file is deleted before getMoods is called, so these tests rely on the
	 * constructor reading the moods.
	 */
	private LJIdentity withMoods(String lines) throws Exception {
		Path file = Files.createTempFile(Path.of("."), "moods", ".txt");
		Files.writeString(file, lines);
		try {
			return new LJIdentity("demo", "localhost", "/interface/flat", "flat", 8443, "", file.toString(), true);
		} finally {
			Files.delete(file);
		}
	}

	@Test
	public void moodsComeSortedByName() throws Exception {
		// Sorted by name, not by the leading number: 15-happy comes last.
		assertEquals("[angry, bored, happy]", withMoods("15-happy\n2-angry\n5-bored\n").getMoods().toString());
	}

	@Test
	public void badMoodLineGivesNoList() throws Exception {
		assertNull(withMoods("15-happy\nbored\n").getMoods());
	}
}
