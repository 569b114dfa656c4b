CREATE TABLE IF NOT EXISTS file_entity (
    id BIGINT NOT NULL PRIMARY KEY,
    create_id BIGINT,
    create_time DATETIME,
    update_id BIGINT,
    update_time DATETIME,
    version BIGINT,
    deleted TINYINT(1) DEFAULT 0,
    table_name VARCHAR(128),
    column_name VARCHAR(128),
    file_type VARCHAR(64),
    name VARCHAR(255),
    suffix VARCHAR(32),
    file_size BIGINT,
    file_size_str VARCHAR(32),
    absolutely_path VARCHAR(1024),
    temp TINYINT(1)
);

CREATE TABLE IF NOT EXISTS dict_table (
    id BIGINT NOT NULL PRIMARY KEY,
    create_id BIGINT,
    create_time DATETIME,
    update_id BIGINT,
    update_time DATETIME,
    version BIGINT,
    deleted TINYINT(1) DEFAULT 0,
    code VARCHAR(64),
    dict_key VARCHAR(64),
    dict_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS sys_request_log (
    id BIGINT NOT NULL PRIMARY KEY,
    trace_id VARCHAR(64),
    url VARCHAR(1024),
    uri VARCHAR(1024),
    ip VARCHAR(64),
    create_time DATETIME,
    method_type VARCHAR(16),
    headers TEXT,
    cookies TEXT,
    url_params TEXT,
    post_param LONGTEXT,
    class_name VARCHAR(255),
    method_name VARCHAR(255),
    method_params LONGTEXT,
    result LONGTEXT,
    err_msg TEXT,
    take_time BIGINT,
    other_info TEXT
);
