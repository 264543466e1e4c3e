package com.mimelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimelio.entity.DownLoadEntity;
import com.mimelio.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

	private static UserEntity user(String id, int showBiw, String name) {
		UserEntity u = new UserEntity();
		u.setCurrentStudentId(id);
		u.setShowBiw(showBiw);
		u.setStudentName(name);
		return u;
	}

	@Test
	public void keepsOnlyTheLastSavedUserUntilLogout() {
		assertFalse(DBService.isLogin());
		assertEquals("", DBService.getUid());
		DBService.saveUsrInfo(user("1001", 1, "张三"));
		DBService.saveUsrInfo(user("1002", 0, "李四"));
		assertEquals(1, DBService.getDB().findAll(UserEntity.class).size());
		assertEquals("1002", DBService.getUid());
		assertFalse(DBService.isShowBiw());
		// the same student saved again replaces the row
		DBService.saveUsrInfo(user("1002", 1, "李四四"));
		assertEquals(1, DBService.getDB().findAll(UserEntity.class).size());
		assertEquals("李四四", DBService.getUserInfo().getStudentName());
		assertTrue(DBService.isShowBiw());
		DBService.logout();
		assertNull(DBService.getUserInfo());
		assertFalse(DBService.isLogin());
		assertFalse(DBService.isShowBiw());
	}

	private static DownLoadEntity download(String url, long referenceId, String name) {
		DownLoadEntity d = new DownLoadEntity();
		d.setCacheUrl(url);
		d.setReferenceId(referenceId);
		d.setName(name);
		return d;
	}

	@Test
	public void downloadsAreSavedFoundAndDeletedByUrl() {
		assertNull(DBService.getAllDownloadInfo());
		String url = "http://h/it's/package.zip";
		DBService.saveDownloadEntity(download(url, 7, "旧"));
		DBService.saveDownloadEntity(download(url, 8, "新"));
		DBService.saveDownloadEntity(download("http://h/other.zip", 9, "另一个"));
		assertEquals(2, DBService.getAllDownloadInfo().size());
		DownLoadEntity found = DBService.getSingleDownloadInfo(url);
		assertEquals("新", found.getName());
		assertNull(found.getResType());
		assertEquals(8, DBService.getRefenceIdByTaskId(url));
		assertEquals(-1, DBService.getRefenceIdByTaskId("http://h/none.zip"));
		assertNull(DBService.getSingleDownloadInfo("x' OR '1'='1"));
		DBService.deleteByUrl(url);
		assertNull(DBService.getSingleDownloadInfo(url));
		assertEquals(1, DBService.getAllDownloadInfo().size());
	}
}
