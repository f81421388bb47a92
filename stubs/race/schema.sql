-- Stands in for the RACE access-control database (an Oracle server that cannot be had here): the
-- rows RACE keeps (users, sites, permissions, CPE passwords, site locks, audit lines) and the nine
-- stored procedures the program calls (race/RaceDbSession.java), as PostgreSQL functions. The
-- program's call texts run unchanged: each call's status is the function's first result, and the
-- other outputs follow as OUT parameters in the order of the call's placeholders. Every status is
-- worked out from the stored rows.
--
-- Create it in an empty database as its owner: psql -f schema.sql (then example.sql for a try).

-- RACE users. A state other than ACTIVE (such as SUSPENDED) is answered as the status; a false
-- interface_ok stands for a user record that RACE cannot reach (INTERFACE_ERR).
create table race_user (
    user_name      text primary key,
    password_sha   bytea not null,                  -- race_password_hash(user_name, password)
    contact_number text,
    location       text,
    state          text not null default 'ACTIVE',
    interface_ok   boolean not null default true
);

-- Customer sites (CPEs) and how to dial them. access_method AUTOMATIC dials at once; any other
-- method needs the site engineer first. password_change_due asks for a CPE password change.
create table race_site (
    site_id             text primary key,
    customer_name       text,
    site_address        text,
    dial_type           text,                       -- PSTN or ISDN
    dial_number         text,
    access_method       text,
    contact_name        text,
    contact_number      text,
    contact_location    text,
    password_change_due boolean not null default false,
    state               text not null default 'ACTIVE',
    interface_ok        boolean not null default true
);

-- Which user may reach which site, and at which CPE password level (HLP high, LLP low).
create table race_permission (
    user_name      text references race_user on delete cascade,
    site_id        text references race_site on delete cascade,
    password_level text not null,
    primary key (user_name, site_id)
);

-- The CPE passwords of each site and level; proposed is a new one sent to the CPE and not yet
-- confirmed.
create table race_cpe_password (
    site_id        text references race_site on delete cascade,
    password_level text,
    password       text not null,
    proposed       text,
    primary key (site_id, password_level)
);

-- Site locks: a site is held by the database session (server process) that took it, until that
-- user logs off the site (AUD_CPE_LOGOFF), unlock_site, or the end of that session.
create table race_lock (
    site_id     text primary key references race_site on delete cascade,
    user_name   text not null,
    session_pid integer not null,
    locked_at   timestamptz not null default now()
);

-- The audit events RACE knows, and the audit lines.
create table race_event (code text primary key);
insert into race_event values ('AUD_CPE_LOGON_S'), ('AUD_CPE_LOGON_F'), ('AUD_CPE_LOGON_FAIL'),
    ('AUD_CHALL_STR_F'), ('AUD_CPE_LOGOFF'), ('AUD_CON_LOST'), ('AUD_CON_TIME'), ('AUD_CONFIG_CHG'),
    ('AUD_DWNLD'), ('AUD_SITE_ENG'), ('AUD_NUM_UNB'), ('AUD_VCE_F');

create table race_audit (
    id         bigserial primary key,
    logged_at  timestamptz not null default now(),
    event_code text,
    site_id    text,
    user_name  text,
    param      text
);

-- The algorithm RACE and the exchange share (the stand-in device has the same in
-- standin.race.RaceCipher): the answer to a challenge is SHA-256 of the key's UTF-8 bytes followed
-- by the data; the cipher XORs the data with SHA-256 of the key, repeated.
create function race_answer(p_key text, p_data bytea) returns bytea
language sql immutable as $$ select sha256(convert_to(p_key, 'UTF8') || p_data) $$;

create function race_crypt(p_key text, p_data bytea) returns bytea
language plpgsql immutable as $$
declare
    k bytea := sha256(convert_to(p_key, 'UTF8'));
    r bytea := p_data;
begin
    for i in 0 .. length(p_data) - 1 loop
        r := set_byte(r, i, get_byte(p_data, i) # get_byte(k, i % 32));
    end loop;
    return r;
end $$;

create function race_password_hash(p_user text, p_password text) returns bytea
language sql immutable as $$ select sha256(convert_to(p_user || ':' || p_password, 'UTF8')) $$;

-- VALID, or why the user may not go on.
create function race_user_status(p_user text, p_password text) returns text
language sql stable as $$
    select case when u.user_name is null then 'BAD_USER'
                when not u.interface_ok then 'INTERFACE_ERR'
                when u.password_sha <> race_password_hash(p_user, p_password) then 'BAD_PASSWORD'
                when u.state <> 'ACTIVE' then u.state
                else 'VALID' end
    from (select 1) one left join race_user u on u.user_name = p_user $$;

-- VALID, or why the site cannot be worked on.
create function race_site_status(p_site text) returns text
language sql stable as $$
    select case when s.site_id is null then 'BAD_SITE'
                when not s.interface_ok then 'INTERFACE_ERR'
                when s.state <> 'ACTIVE' then s.state
                else 'VALID' end
    from (select 1) one left join race_site s on s.site_id = p_site $$;

-- Whether another live database session holds the site.
create function race_locked_elsewhere(p_site text) returns boolean
language sql stable as $$
    select exists (select 1 from race_lock l join pg_stat_activity a on a.pid = l.session_pid
                   where l.site_id = p_site and l.session_pid <> pg_backend_pid()) $$;

-- Call 1: {? = call RACE_AUTH_USER(?, ?)}
create function race_auth_user(p_user text, p_password text) returns text
language sql stable as $$ select race_user_status(p_user, p_password) $$;

-- Call 2: {? = call RACE_AUTH_SITE(?, ?, ?, ?, ?)}: permission check and site lock. UNLOCKED: the
-- site was free and is now held by this session; VALID: this session held it already.
create function race_auth_site(p_user text, p_password text, p_site text,
                               out status text, out site_address text, out customer_name text)
language plpgsql as $$
declare
    mine boolean;
begin
    status := race_user_status(p_user, p_password);
    if status = 'VALID' then
        status := race_site_status(p_site);
    end if;
    if status <> 'VALID' then
        return;
    end if;
    select s.site_address, s.customer_name into site_address, customer_name
        from race_site s where s.site_id = p_site;
    if not exists (select 1 from race_permission p where p.user_name = p_user and p.site_id = p_site) then
        status := 'INVALID_PERM';
    elsif race_locked_elsewhere(p_site) then
        status := 'LOCKED';
    else
        select exists (select 1 from race_lock l where l.site_id = p_site and l.session_pid = pg_backend_pid())
            into mine;
        insert into race_lock (site_id, user_name, session_pid) values (p_site, p_user, pg_backend_pid())
            on conflict (site_id) do update
            set user_name = excluded.user_name, session_pid = excluded.session_pid, locked_at = now();
        status := case when mine then 'VALID' else 'UNLOCKED' end;
    end if;
end $$;

-- Call 3: {? = call RACE_DIAL_OUT(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}: how to dial the site.
-- Contact name, number and location are the site's, or the lock holder's when another session
-- holds the site (LOCKED).
create function race_dial_out(p_user text, p_password text, p_site text,
                              out status text, out dial_type text, out dial_number text,
                              out password_level text, out password_change text,
                              out access_method text, out contact_name text, out locked_by text,
                              out contact_number text, out contact_location text)
language plpgsql as $$
begin
    status := race_user_status(p_user, p_password);
    if status = 'VALID' then
        status := race_site_status(p_site);
    end if;
    if status <> 'VALID' then
        return;
    end if;
    select p.password_level into password_level
        from race_permission p where p.user_name = p_user and p.site_id = p_site;
    if not found then
        status := 'INVALID_PERM';
        return;
    end if;
    select s.dial_type, s.dial_number, case when s.password_change_due then 'YES' else 'NO' end,
           s.access_method, s.contact_name, s.contact_number, s.contact_location
        into dial_type, dial_number, password_change, access_method, contact_name, contact_number,
             contact_location
        from race_site s where s.site_id = p_site;
    select l.user_name into locked_by from race_lock l where l.site_id = p_site;
    if race_locked_elsewhere(p_site) then
        status := 'LOCKED';
        select u.user_name, u.contact_number, u.location into contact_name, contact_number, contact_location
            from race_user u where u.user_name = locked_by;
    end if;
end $$;

-- Call 4: {? = call unlock_site(?)}
create function unlock_site(p_site text) returns text
language plpgsql as $$
begin
    delete from race_lock where site_id = p_site;
    return case when found then 'UNLOCKED' else 'NO_LOCK' end;
end $$;

-- Call 5: {? = call pass_reset1(?, ?)}: a user's new RACE password.
create function pass_reset1(p_user text, p_password text) returns text
language plpgsql as $$
begin
    update race_user set password_sha = race_password_hash(p_user, p_password) where user_name = p_user;
    return case when found then 'VALID' else 'BAD_USER' end;
end $$;

-- Call 6: {? = call RACE_ENC_RESP(?, ?, ?, ?)}: the answer to the CPE's challenge, keyed with the
-- site's CPE password of the level.
create function race_enc_resp(p_level text, p_site text, p_challenge text,
                              out status text, out response bytea)
language plpgsql as $$
declare
    pw text;
begin
    status := race_site_status(p_site);
    if status = 'INTERFACE_ERR' then
        status := 'INTERFACE_ERROR';
    end if;
    if status <> 'VALID' then
        return;
    end if;
    select c.password into pw from race_cpe_password c where c.site_id = p_site and c.password_level = p_level;
    if not found then
        status := 'BAD_CPE_USER';
        return;
    end if;
    response := race_answer(pw, convert_to(p_challenge, 'UTF8'));
end $$;

-- Call 7: {? = call RACE_CPE_GEN_PASSWD(?, ?, ?)}: a new CPE password, kept as proposed and sent
-- enciphered with the current one.
create function race_cpe_gen_passwd(p_level text, p_site text, out status text, out new_password bytea)
language plpgsql as $$
declare
    pw text;
    proposal text := substr(replace(gen_random_uuid()::text, '-', ''), 1, 12);
begin
    status := race_site_status(p_site);
    if status <> 'VALID' then
        return;
    end if;
    update race_cpe_password c set proposed = proposal
        where c.site_id = p_site and c.password_level = p_level returning c.password into pw;
    if not found then
        status := 'BAD_CPE_USER';
        return;
    end if;
    new_password := race_crypt(pw, convert_to(proposal, 'UTF8'));
end $$;

-- Call 8: {? = call PASSWORD_CHANGE_NOTIFY(?, ?, ?)}: the CPE's re-encryption of the proposed
-- password (the proposal enciphered with itself). VALID makes it the CPE password; BAD_PASSWORD
-- drops the proposal; NO_PROPOSAL when none is pending.
create function password_change_notify(p_reencrypted bytea, p_level text, p_site text) returns text
language plpgsql as $$
declare
    c race_cpe_password;
    status text := race_site_status(p_site);
begin
    if status <> 'VALID' then
        return status;
    end if;
    select * into c from race_cpe_password where site_id = p_site and password_level = p_level;
    if not found then
        return 'BAD_CPE_USER';
    elsif c.proposed is null then
        return 'NO_PROPOSAL';
    elsif p_reencrypted = race_crypt(c.proposed, convert_to(c.proposed, 'UTF8')) then
        update race_cpe_password set password = proposed, proposed = null
            where site_id = p_site and password_level = p_level;
        update race_site set password_change_due = false where site_id = p_site;
        return 'VALID';
    end if;
    update race_cpe_password set proposed = null where site_id = p_site and password_level = p_level;
    return 'BAD_PASSWORD';
end $$;

-- Call 9: {? = call RACE_LOG(?, ?, ?, ?)}: an audit line. AUD_CPE_LOGOFF releases the user's lock
-- of the site; NO_LOCK when the user holds no lock of the site.
create function race_log(p_event text, p_site text, p_user text, p_param text) returns text
language plpgsql as $$
declare
    held boolean;
begin
    if not exists (select 1 from race_user where user_name = p_user) then
        return 'BAD_USER';
    elsif not exists (select 1 from race_site where site_id = p_site) then
        return 'BAD_SITE';
    elsif not exists (select 1 from race_event where code = p_event) then
        return 'BAD_EVT_CODE';
    end if;
    insert into race_audit (event_code, site_id, user_name, param) values (p_event, p_site, p_user, p_param);
    select exists (select 1 from race_lock where site_id = p_site and user_name = p_user) into held;
    if p_event = 'AUD_CPE_LOGOFF' then
        delete from race_lock where site_id = p_site and user_name = p_user;
    end if;
    return case when held then 'VALID' else 'NO_LOCK' end;
end $$;
