-- Local database script, run by DatabaseCreator when the database is created.
-- Ids, counts, flags and millisecond times are INTEGER; names, urls and content are TEXT.

-- bbs list cache (BbsListDao)
CREATE TABLE IF NOT EXISTS table_bbs_list_info (
	colum_selfId INTEGER,
	colum_userId INTEGER,
	colum_shareId INTEGER,
	colum_customAvatar INTEGER,
	colum_icon TEXT,
	colum_name TEXT,
	colum_schoolNmae TEXT,
	colum_content TEXT,
	colum_photosPath TEXT,
	colum_photos TEXT,
	colum_thumbnails TEXT,
	colum_time TEXT,
	colum_reply INTEGER,
	colum_sex TEXT,
	colum_isLike INTEGER,
	colum_totalCount INTEGER,
	colum_type INTEGER,
	colum_segmentType TEXT,
	colum_topic TEXT
);

-- likes of the cached bbs list (LikeListDao)
CREATE TABLE IF NOT EXISTS table_like_list (
	colum_selfId INTEGER,
	colum_userId INTEGER,
	colum_shareId INTEGER,
	colum_icon TEXT,
	colum_segmentType TEXT
);

-- bbs notices (BbsMessageDao)
CREATE TABLE IF NOT EXISTS msg_bbs (
	login_user_id INTEGER,
	msg_id INTEGER,
	msg_type INTEGER,
	msg_time INTEGER,
	msg_state INTEGER,
	bbs_id INTEGER,
	bbs_userId INTEGER,
	bbs_customAvatar INTEGER,
	bbs_icon TEXT,
	bbs_name TEXT,
	bbs_sex TEXT,
	bbs_schoolName TEXT,
	bbs_content TEXT,
	bbs_photos TEXT,
	bbs_reply INTEGER,
	bbs_type INTEGER,
	bbs_time TEXT,
	comment_id INTEGER,
	comment_userId INTEGER,
	comment_customAvatar INTEGER,
	comment_icon TEXT,
	comment_name TEXT,
	comment_sex TEXT,
	comment_schoolName TEXT,
	comment_content TEXT,
	comment_time TEXT,
	comment_floor INTEGER,
	reply_id INTEGER,
	reply_userId INTEGER,
	reply_customAvatar INTEGER,
	reply_icon TEXT,
	reply_name TEXT,
	reply_sex TEXT,
	reply_schoolName TEXT,
	reply_content TEXT,
	reply_toUserId INTEGER,
	reply_toName TEXT,
	reply_time TEXT,
	like_userId INTEGER,
	like_customAvatar INTEGER,
	like_icon TEXT,
	like_name TEXT,
	like_sex TEXT,
	like_schoolName TEXT,
	offical_userId INTEGER,
	offical_customAvatar INTEGER,
	offical_icon TEXT,
	offical_vip INTEGER,
	offical_name TEXT,
	offical_sex TEXT,
	offical_schoolName TEXT,
	offical_message TEXT
);

-- chat messages (ChatMessageDao)
CREATE TABLE IF NOT EXISTS t_chatMessage (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	msgId TEXT,
	senderId INTEGER,
	receiverId INTEGER,
	msg TEXT,
	isread INTEGER DEFAULT 0,
	sendTime INTEGER,
	flg INTEGER,
	status INTEGER,
	isGpChat INTEGER DEFAULT 0,
	CGroupId INTEGER,
	senderName TEXT,
	members TEXT,
	type INTEGER DEFAULT 0
);

-- chat groups (ChatGroupDao)
CREATE TABLE IF NOT EXISTS t_chat_group (
	_id INTEGER,
	name TEXT,
	admin_id INTEGER,
	admin_name TEXT,
	create_time INTEGER,
	status INTEGER,
	userid INTEGER,
	memcount INTEGER,
	PRIMARY KEY (_id, userid)
);

-- friends (FriendDao)
CREATE TABLE IF NOT EXISTS t_friend (
	userid INTEGER,
	id INTEGER,
	friendName TEXT,
	friendNamePinyin TEXT,
	friendNameJianpin TEXT,
	friendNickName TEXT,
	friendNickNamePinyin TEXT,
	friendNickNameJianpin TEXT,
	sex TEXT,
	customName_ TEXT,
	customPic TEXT,
	flag TEXT,
	isDefault INTEGER DEFAULT 0,
	time INTEGER
);

-- contact groups (GroupDao)
CREATE TABLE IF NOT EXISTS t_group (
	_id INTEGER,
	userid INTEGER,
	groupname TEXT,
	creattime INTEGER,
	PRIMARY KEY (_id, userid)
);

-- contacts (StudentDao)
CREATE TABLE IF NOT EXISTS t_student (
	id INTEGER,
	stuId TEXT,
	gid INTEGER,
	userid INTEGER,
	name TEXT,
	sex TEXT,
	shortName TEXT,
	isCustomAvatar INTEGER DEFAULT 0,
	isRegedit INTEGER DEFAULT 0,
	telNum TEXT,
	persionSignature TEXT,
	type INTEGER DEFAULT 0,
	isTelPhone INTEGER DEFAULT 0,
	time INTEGER,
	status INTEGER,
	icon TEXT
);

-- recent contacts (RecentContactsDao)
CREATE TABLE IF NOT EXISTS t_recentcontacts (
	contid INTEGER,
	userid INTEGER,
	stuId TEXT,
	isGpChat INTEGER DEFAULT 0,
	lastContactTime INTEGER
);

-- json cache of remote answers (JsonCache)
CREATE TABLE IF NOT EXISTS t_cache (
	userid TEXT,
	url TEXT,
	json TEXT,
	date INTEGER
);

-- web page cache (H5CacheDao)
CREATE TABLE IF NOT EXISTS h5_cache (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	user_id INTEGER,
	h5_key TEXT,
	h5_value TEXT,
	save_time TEXT
);

-- pay method clicks (PayCacheDao)
CREATE TABLE IF NOT EXISTS pay_cache (
	payMethodId TEXT,
	payMethodCount INTEGER,
	clickDate TEXT
);

-- click log (LogDao)
CREATE TABLE IF NOT EXISTS log_db (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	userID TEXT,
	type INTEGER,
	clickTime INTEGER,
	clickID TEXT,
	eventName TEXT,
	pageName TEXT,
	typeContent TEXT
);

-- new friend notices (NoticeFriendDao)
CREATE TABLE IF NOT EXISTS NOTICE_NEWFRIENDS (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	notice_userid TEXT,
	notice_headurl TEXT,
	notice_name TEXT,
	notice_sex TEXT,
	notice_msg TEXT,
	notice_status INTEGER
);

-- data versions (DataVersionDao); read back by upper-case column names
CREATE TABLE IF NOT EXISTS s_data_version (
	ID INTEGER PRIMARY KEY,
	SUMMARY TEXT,
	CREATE_TIME INTEGER,
	VERSION INTEGER
);

-- public cache (PubCacheDao); read back by upper-case column names
CREATE TABLE IF NOT EXISTS s_pub_cache (
	ID INTEGER PRIMARY KEY,
	NAME TEXT,
	CREATE_TIME INTEGER,
	UPDATE_TIME INTEGER
);

-- chat profile cache (UserInfoDao)
CREATE TABLE IF NOT EXISTS im_user_info (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	userId TEXT,
	userName TEXT,
	nickName TEXT,
	sex TEXT,
	customPic TEXT,
	customerId TEXT,
	customerName TEXT,
	updateDate INTEGER
);
