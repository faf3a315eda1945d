/*
 * Runs once at launch. It reads Params from storage, then calls checkTable for each of the five
 * row classes, so each table exists and gains any missing column (RulesTest shows a column being
 * added to a table that already has rows). It then starts CartoonMainActivity and finishes, so
 * back does not return here.
 */
package cc.lanbefen.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.lanbefen.cartoon.db.Book;
import cc.lanbefen.cartoon.db.CartoonClass;
import cc.lanbefen.cartoon.db.Favorite;
import cc.lanbefen.cartoon.db.Inform;
import cc.lanbefen.cartoon.db.ReadBook;
import cc.lanbefen.utils.Database;

/**
 * The launcher: loads the settings, makes sure the tables exist, then opens the main screen.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Params.readFromFile(this);
		Database db = Database.getInstance(this);
		db.checkTable(Book.class, null);
		db.checkTable(Favorite.class, null);
		db.checkTable(ReadBook.class, null);
		db.checkTable(CartoonClass.class, null);
		db.checkTable(Inform.class, null);
		startActivity(new Intent(this, CartoonMainActivity.class));
		finish();
	}
}
