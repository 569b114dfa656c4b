CREATE TABLE IF NOT EXISTS test_person (
    id BIGINT NOT NULL PRIMARY KEY,
    create_id BIGINT,
    create_time DATETIME,
    update_id BIGINT,
    update_time DATETIME,
    version BIGINT,
    deleted TINYINT(1) DEFAULT 0,
    name VARCHAR(64),
    age INT,
    birthday DATETIME,
    sex_key VARCHAR(16),
    enum_code INT,
    constant_code INT,
    parent_id BIGINT,
    sex_enum INT,
    sex_constant INT,
    labels VARCHAR(255),
    scores VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS test_person_friend (
    id BIGINT NOT NULL PRIMARY KEY,
    person_id BIGINT,
    friend_id BIGINT
);
