create table users (id int primary key, name varchar(20), score double);
insert into users values (1, 'bob', 8.5);
insert into users values (2, 'alice', 9.0);
insert into users values (3, 'carol', 7.0);
