-- 任务表 (MySQL). TASK_PRIORITY 在 RepeatScheduleTaskExecutor 中保存分钟数
CREATE TABLE IF NOT EXISTS schedule_task (
	task_id BIGINT NOT NULL AUTO_INCREMENT,
	task_type VARCHAR(32),
	task_priority INT NOT NULL DEFAULT 0,
	queue_id INT NOT NULL DEFAULT 0,
	keyword1 VARCHAR(255),
	keyword2 VARCHAR(255),
	body TEXT,
	own_sign VARCHAR(32) NOT NULL DEFAULT 'BASE',
	task_status INT NOT NULL DEFAULT 0,
	execute_count INT NOT NULL DEFAULT 0,
	create_user VARCHAR(64),
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	update_user VARCHAR(64),
	update_time DATETIME,
	yn TINYINT NOT NULL DEFAULT 1,
	PRIMARY KEY (task_id)
);
